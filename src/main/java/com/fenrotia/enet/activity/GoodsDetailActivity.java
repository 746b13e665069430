/*
 * Shows the detail page of one listed item. onCreate reads the "gid" extra, and getGoodDetail
 * fetches the record with a GET request. When the response code matches, the result fills
 * dataBean, the picture list img and the seller uid, and then initViewPage builds the image pager
 * with its dot indicator and initSetView fills the text fields. Clicks reach OnClickCallBack
 * through the injection annotations and branch to dialing, SMS, description folding, the more-menu
 * popup, or the collect, uncollect and refresh requests, chosen by the current collect label text.
 * Every request URL joins the "Host" property with an endpoint property read from the bundled
 * properties files.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.InformationAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.GoodsInfoBean;
import com.fenrotia.enet.service.APIService;
import com.fenrotia.enet.utils.ImageLoader;
import com.fenrotia.enet.utils.MyProperUtil;
import com.fenrotia.enet.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class GoodsDetailActivity extends BaseAct {

	/**
	 * Picture paths for the item. The list starts empty and is replaced by the server's list on a
	 * successful detail load. The pager, the enlarged popup and sharing all read whichever list is
	 * current.
	 */
	private List<String> img = new ArrayList<String>();
	/**
	 * One inflated page per entry of img, built by initViewPage and handed to the pager adapter.
	 */
	private List<View> pageViews;
	private LayoutInflater mInflater;
	@InjectView(id = R.id.goods_info_detail_linear_point)
	private LinearLayout pointLayout;
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_linear_back)
	private LinearLayout backLayout;

	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_linear_collect)
	private LinearLayout collectLayout;
	@InjectView(id = R.id.goods_info_detail_img_collect)
	private ImageView collectImageView;
	@InjectView(id = R.id.goods_info_detail_txt_collect)
	private TextView goods_info_detail_txt_collect;
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_linear_message)
	private LinearLayout messageLinearlayout;
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_linear_more)
	private LinearLayout moreLinearLayout;

	/**
	 * 书的图片
	 */
	@InjectView(id = R.id.goods_info_detail_viewpager_img)
	private ViewPager bookViewPager;
	@InjectView(id = R.id.goods_info_detail_txt_price)
	private TextView priceTextView;
	private String browsenum;
	@InjectView(id = R.id.goods_info_detail_txt_browsenum)
	private TextView browsenumTextView; // 浏览次数
	@InjectView(id = R.id.goods_info_detail_txt_beizu)// 二手比
	private TextView beizuTextView; // 二手比
	@InjectView(id = R.id.goods_info_detail_txt_rolex)
	private TextView rolexTextView; // 成色
	@InjectView(id = R.id.goods_info_detail_txt_book_title)
	private TextView booktitleTextView; // 标题
	@InjectView(id = R.id.goods_info_detail_txt_book_description)
	private TextView descriptionTextView; // 描述
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_img_more_description)
	private ImageView moreImageView; // 描述更多
	@InjectView(id = R.id.goods_info_detail_txt_contacts)
	private TextView contacTextView; // 联系人
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_txt_contacts_num)
	private TextView contactNumTextView; // 联系电话
	/**
	 * Seller id from the loaded record, passed on by the more-menu's on-sale entry; it stays null
	 * until the detail load succeeds.
	 */
	private String uid;
	@InjectView(click = "OnClickCallBack", id = R.id.goods_info_detail_txt_send_message)
	private ImageView sendMessageImageView;

	@InjectView(id = R.id.goods_info_detail_linear_book_publisher)
	private LinearLayout bookpublisherLayout; // 出版社布局
	@InjectView(id = R.id.goods_info_detail_txt_book_publisher)
	private TextView bookpublisherTextView; // 出版社

	@InjectView(id = R.id.goods_info_detail_txt_remark)
	private TextView remarkTextView; // 备注

	@InjectView(id = R.id.goods_info_detail_linear_book_author)
	private LinearLayout bookauthorLayout; // 作者布局
	@InjectView(id = R.id.goods_info_detail_txt_book_author)
	private TextView bookauthorTextView; // 作者

	/**
	 * Set only by a successful detail response; initSetView and showShare both read it.
	 */
	private GoodsInfoBean dataBean;
	private InformationAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * Share image used when the item has no pictures.
	 */
	private String mImageUrl = "http://dashboard.mob.com/Uploads/06178c08b34e4c3ee44b8ad1c539a676.jpg";
	/**
	 * Shared by the more menu and the enlarged-picture popup. Each open replaces it with a new
	 * window, so the dismiss checks act on whichever window was created last.
	 */
	private PopupWindow popupWindow = null;
	boolean descriptionCollapsed = true;// 更多显示和隐藏
	private int isOnSale = 0;// 物品下架和上架标识
	private boolean isMyGoods = false; // 是不是我自己发布的物品

	private List<View> picViews;
	private InformationAdapter picAdapter; // 放大图片适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_info_detail);
		imageLoader = ImageLoader.getIncetence(this);
		mInflater = LayoutInflater.from(context);
		// mInflater must exist before initView starts the request, because the response handler
		// inflates pages with it.
		initView();
	}

	public void initView() {
		// A missing "gid" extra defaults to 0, which is still sent; getGoodDetail puts only gid
		// into the request parameters.
		getGoodDetail(getIntent().getLongExtra("gid", 0), getIntent()
				.getStringExtra("category")); // 获取详情
	}

	/**
	 * 界面控件点击事件
	 * 
	 * @param view
	 */
	public void OnClickCallBack(View view) {

		// Each id handled here is routed to this method by the click attribute of its @InjectView
		// annotation.
		switch (view.getId()) {
		case R.id.goods_info_detail_linear_back:
			GoodsDetailActivity.this.finish();
			break;
		case R.id.goods_info_detail_linear_more:
			// Opens the share and on-sale menu directly under the more button, at that button's
			// width.
			initPopWindow(moreLinearLayout, goods_info_detail_txt_collect);
			break;
		case R.id.goods_info_detail_img_more_description:
			// descriptionCollapsed true means the description is collapsed. Expanding removes the
			// ellipsis and allows up to 1000 lines. Collapsing restores the END ellipsis at 10 lines.
			if (descriptionCollapsed) {
				moreImageView.setImageResource(R.drawable.up);
				descriptionTextView.setEllipsize(null);
				descriptionTextView.setMaxLines(1000);
				descriptionCollapsed = false;
			} else {
				descriptionCollapsed = true;
				moreImageView.setImageResource(R.drawable.down);
				descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
				descriptionTextView.setMaxLines(10);
			}
			break;
		case R.id.goods_info_detail_txt_contacts_num: // 联系电话跳转至系统拨号
			// The call and SMS branches both check the trimmed number with Utils.isMobileNO first;
			// a failing number only shows a toast. ACTION_CALL places the call directly instead of
			// opening the dialer screen.
			if (Utils.isMobileNO(contactNumTextView.getText().toString().trim())) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ contactNumTextView.getText().toString().trim()));
				startActivity(intent);
			} else {
				Toast.makeText(this, "此联系方式不是手机号码！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.goods_info_detail_txt_send_message: // 发送消息到短信
			if (Utils.isMobileNO(contactNumTextView.getText().toString().trim())) {
				// An smsto: URI opens a messaging app with the number already filled in as the
				// recipient.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:"
								+ contactNumTextView.getText().toString().trim()));
				startActivity(intent);
			} else {
				Toast.makeText(this, "此联系方式不是手机号码！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.goods_info_detail_linear_message: // 发送消息到聊天
			Toast.makeText(this, "加紧施工中…敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.goods_info_detail_linear_collect: // 点击收藏
			// An empty AppContext.uid counts as logged out. The user is sent to LoginActivity with
			// loginTo 3, and no request is made.
			if ("".equals(AppContext.uid)) {
				Intent loginIntent = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				loginIntent.putExtra("loginTo", 3);
				startActivity(loginIntent);
			} else {
				// "gid" 以 long 类型传入
				String gid = String.valueOf(getIntent().getLongExtra("gid", 0));
				// The label text stands for the collection state: "收藏" adds and "取消收藏" removes,
				// while any other text falls through to refreshGoods. The add and cancel responses
				// rewrite the label, which keeps this check in step with the server.
				if ("收藏".equals(goods_info_detail_txt_collect.getText()
						.toString())) {
					addCollection(gid,
							AppContext.userInfoBean.getUsername());
				} else if ("取消收藏".equals(goods_info_detail_txt_collect.getText()
						.toString())) {
					cancleCollection(gid,
							AppContext.userInfoBean.getUsername());
				} else {
					refreshGoods(gid,
							AppContext.uid);
				}
			}

			break;
		default:
			break;
		}
	}

	private void initViewPage() {
		// For each picture, one 10dp dot is appended to pointLayout, with a 5dp left margin, red
		// for the first and gray for the rest, and one page is added. It only appends, so it
		// expects pointLayout to start empty.
		pageViews = new ArrayList<View>();
		for (int i = 0; i < img.size(); i++) {
			ImageView imageView = new ImageView(context);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.guide_point_red);
			} else {
				imageView.setBackgroundResource(R.drawable.guide_point_gray);
			}
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					APIService.dip2px(context, 10),
					APIService.dip2px(context, 10));
			lParams.setMargins(APIService.dip2px(context, 5), 0, 0, 0);
			imageView.setLayoutParams(lParams);
			pointLayout.addView(imageView);
			View view = mInflater.inflate(R.layout.item_goods_img_show, null);
			ImageView urlImageView = (ImageView) view
					.findViewById(R.id.item_goods_img_show_goods);
			// Absolute URLs load directly. A relative path such as "a/b.jpg" gets the "filehost"
			// property put in front, giving filehost + "a/b.jpg".
			if (img.get(i).startsWith("http")) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(img.get(i), urlImageView);
			} else {
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance()
						.displayImage(
								MyProperUtil
										.getProperties(this,
												"appConfigDebugHost.properties")
										.getProperty("filehost")
										+ img.get(i), urlImageView);
			}

			pageViews.add(view);

			// 点击图片放大
			urlImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					initPopPicWindow(clickedView);
				}
			});
		}
		adapter = new InformationAdapter(pageViews);
		bookViewPager.setAdapter(adapter);
		bookViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// On each page change the dots are rebuilt from scratch rather than recolored, so
				// the red dot's index always equals position. With 3 pictures and position 1 the
				// dots read gray, red, gray.
				pointLayout.removeAllViewsInLayout();
				for (int i = 0; i < img.size(); i++) {
					ImageView imageView = new ImageView(context);
					if (i == position) {
						imageView
								.setBackgroundResource(R.drawable.guide_point_red);
					} else {
						imageView
								.setBackgroundResource(R.drawable.guide_point_gray);
					}
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							APIService.dip2px(context, 10),
							APIService.dip2px(context, 10));
					lParams.setMargins(APIService.dip2px(context, 5), 0, 0, 0);
					imageView.setLayoutParams(lParams);
					pointLayout.addView(imageView);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	void initSetView() {

		// A positive price shows "￥" followed by the price and hides beizuTextView and
		// remarkTextView. A zero or negative price shows "换心愿" and makes both views visible.
		if (dataBean.getGoods().getPrice() > 0) {
			priceTextView.setText("￥" + dataBean.getGoods().getPrice());
			beizuTextView.setVisibility(View.GONE);
			remarkTextView.setVisibility(View.GONE);
		} else {
			beizuTextView.setVisibility(View.VISIBLE);
			remarkTextView.setVisibility(View.VISIBLE);
			priceTextView.setText("换心愿");
		}

		// 成色
		rolexTextView.setText(getRolex(dataBean.getGoods().getRolex()));
		// 标题
		booktitleTextView.setText(dataBean.getGoods().getName());
		// 描述
		descriptionTextView.setText(dataBean.getGoods().getDescription());
		// The expand arrow shows only when the description reports at least 6 lines.
		if (descriptionTextView.getLineCount() < 6) {
			moreImageView.setVisibility(View.GONE);
		} else {
			moreImageView.setVisibility(View.VISIBLE);
		}

		// 卖家(联系人)
		contacTextView.setText(dataBean.getGoods().getContack());
		// 卖家联系电话
		contactNumTextView.setText(dataBean.getGoods().getPhoneNum());
		// setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
		// turned back on in the next line.
		contactNumTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		contactNumTextView.getPaint().setAntiAlias(true);

		if ("goods".equals(getIntent().getStringExtra("category"))) {
			bookauthorLayout.setVisibility(View.GONE);
			bookpublisherLayout.setVisibility(View.GONE);
		} else {
			bookauthorLayout.setVisibility(View.GONE);
			bookpublisherLayout.setVisibility(View.GONE);
		}
		// 备注
		remarkTextView.setText((dataBean.getGoods().getRemark()));

	}

	private void initPopPicWindow(View clickedView) {
		// Builds a full-screen popup holding a second pager over the same img list, with fresh
		// views each time. It opens on the first picture, whichever picture was tapped, and
		// tapping any page dismisses it.
		picViews = new ArrayList<View>();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwin_big_picture, null, false);
		popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		ViewPager viewPager = (ViewPager) contentView
				.findViewById(R.id.goods_info_detail_pop_viewpager_img);
		// Once the activity is finishing, page building, the background and focus are skipped, and
		// the show step below has the same guard.
		if (!isFinishing()) {
			for (int i = 0; i < img.size(); i++) {

				View view = mInflater.inflate(R.layout.item_goods_img_show,
						null);
				ImageView urlImageView = (ImageView) view
						.findViewById(R.id.item_goods_img_show_goods);

				if (img.get(i).startsWith("http")) {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(img.get(i),
							urlImageView);
				} else {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
							MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty(
									"filehost") + img.get(i), urlImageView);
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				picViews.add(view);

			}

			picAdapter = new InformationAdapter(picViews);
			viewPager.setAdapter(picAdapter);
			// A non-null background together with focus lets outside touches and Back close the
			// popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
		}

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (!isFinishing()) {
			popupWindow.showAtLocation(clickedView, Gravity.TOP, 0, 0);
		}

	}

	private void initPopWindow(LinearLayout anchor, TextView textView) {
		// The menu drops down below the anchor at the anchor's width.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.class_pop_detail_goods_more, null, false);
		popupWindow = new PopupWindow(contentView, anchor.getWidth(),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout shareLayout = (LinearLayout) contentView
				.findViewById(R.id.goods_info_detail_linear_share);

		LinearLayout onsaleLayout = (LinearLayout) contentView
				.findViewById(R.id.goods_info_detail_linear_onsale);
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs a login in the same way collecting does and redirects to
				// LoginActivity with loginTo 3 otherwise.
				if ("".equals(AppContext.uid)) {
					Intent intent = new Intent(GoodsDetailActivity.this,
							LoginActivity.class);
					intent.putExtra("loginTo", 3);
					startActivity(intent);
				} else {

					// With no pictures, the fixed mImageUrl is shared. Otherwise the first picture
					// is shared, following the same "http" or filehost rule as the pager.
					if (img == null || img.size() <= 0) {
						showShare(mImageUrl);
					} else {
						if (img.get(0).startsWith("http")) {
							showShare(img.get(0));
						} else {
							showShare(MyProperUtil.getProperties(GoodsDetailActivity.this, "appConfigDebugHost.properties")
									.getProperty("filehost") + img.get(0));
						}
					}
				}
			}

		});

		onsaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent onSaleIntent = new Intent(GoodsDetailActivity.this,
						OtherSaleingGoodsActivity.class);
				// Passes the seller uid from the detail record; before a successful load this is
				// null.
				onSaleIntent.putExtra("uid", uid);
				startActivity(onSaleIntent);
			}
		});

		// A transparent ColorDrawable(0) background plus focus makes outside taps and Back close
		// the menu.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showShare(String imageUrl) {
		// Both share links point to the app download page under "Host". The title and text come
		// from dataBean, so this needs a loaded record.
		String shateSiteUrl = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host");
		// ShareSDK is initialised before the OnekeyShare dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(dataBean.getGoods().getName());
		oks.setTitleUrl(shateSiteUrl + "/html/app_download.html");
		oks.setText(dataBean.getGoods().getDescription());
		oks.setImageUrl(imageUrl);
		oks.setUrl(shateSiteUrl + "/html/app_download.html");
		oks.show(this);
	}

	void getGoodDetail(Long gid, String category) {
		// The progress dialog opened here is closed in both the error callback and the UI
		// callback.
		startProgressDialog(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		String url = MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty(
				"Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty(
						"get_second_goods_detail");
		DhNet net = new DhNet(url);
		net.addParams(map).doGet(new NetTask(this) {
			@Override
			public void onErray(Response response) {
				stopProgressDialog();
				super.onErray(response);
				Toast.makeText(GoodsDetailActivity.this, "请求失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Logs the raw response body at error level before parsing.
				Log.e("responseString", response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// Only code "770" loads the data, in this order: bean, pictures, seller uid, then
				// the pager and the text fields. Any other code shows a failure toast and leaves
				// the page empty.
				if ("770".equals(code)) {
					// Maps the "data" object of the response to a GoodsInfoBean.
					dataBean = response.modelFrom(GoodsInfoBean.class, "data");
					img = dataBean.getPictures();
					uid = dataBean.getGoods().getUid();
					initViewPage();
					initSetView();
				} else {
					Toast.makeText(GoodsDetailActivity.this, "详情获取失败！",
							Toast.LENGTH_SHORT).show();
				}
				stopProgressDialog();
			}
		});
	}

	// 收藏
	void addCollection(String gid, String username) {
		// POSTs gid and the logged-in username. The caller has already checked the login, so
		// userInfoBean is expected to be set.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		map.put("username", username);
		String url = MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty(
				"Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty(
						"addCollection");
		DhNet net = new DhNet(url);
		net.addParams(map).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// Only code "22" switches the label to "取消收藏" and the icon to save_yes. The
				// server's "message" is shown whatever the code.
				if ("22".equals(code)) {
					goods_info_detail_txt_collect.setText("取消收藏");
					collectImageView.setImageResource(R.drawable.save_yes);
				}
				Toast.makeText(GoodsDetailActivity.this,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 取消收藏
	void cancleCollection(String gid, String username) {
		// Mirror of addCollection, sending the same gid and username to the cancel endpoint.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		map.put("username", username);
		String url = MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty(
				"Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty(
						"cancleCollection");
		DhNet net = new DhNet(url);
		net.addParams(map).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// Only code "23" switches back to "收藏" and save_no; the message toast shows for
				// every code.
				if ("23".equals(code)) {
					goods_info_detail_txt_collect.setText("收藏");
					collectImageView.setImageResource(R.drawable.save_no);
				}
				Toast.makeText(GoodsDetailActivity.this,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 刷新物品数据
	void refreshGoods(String gid, String uuid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		// The user id is sent under the key "uuid".
		map.put("uuid", uuid);
		String url = MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty(
				"Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty(
						"refreshGoods");
		DhNet net = new DhNet(url);
		net.addParams(map).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// The page is left unchanged for any code; only the server message is shown.
				if ("33".equals(code)) {
				}
				Toast.makeText(GoodsDetailActivity.this,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getRolex(int rolex) {
		// Maps condition values 1 to 9 to "N成新" and 10 to "全新", so 7 gives "七成新". Any other value,
		// including 0 or a negative one, falls back to "一成新".
		String rolexString = "";
		switch (rolex) {
		case 1:
			rolexString = "一成新";
			break;
		case 2:
			rolexString = "二成新";
			break;
		case 3:
			rolexString = "三成新";
			break;
		case 4:
			rolexString = "四成新";
			break;
		case 5:
			rolexString = "五成新";
			break;
		case 6:
			rolexString = "六成新";
			break;
		case 7:
			rolexString = "七成新";
			break;
		case 8:
			rolexString = "八成新";
			break;
		case 9:
			rolexString = "九成新";
			break;
		case 10:
			rolexString = "全新";
			break;
		default:
			rolexString = "一成新";
		}

		return rolexString;
	}

	/**
	 * ImageView触摸控制类
	 * 
	 */
	private final class TouchListener implements View.OnTouchListener {
		/**
		 * 0 means no gesture. DOWN starts a drag and a second pointer switches to zoom. Any
		 * pointer going up resets to 0, so MOVE events are ignored until the next DOWN.
		 */
		private int mode = 0;// 初始状态
		/**
		 * 拖拉照片模式
		 */
		private static final int MODE_DRAG = 1;
		/**
		 * 放大缩小照片模式
		 */
		private static final int MODE_ZOOM = 2;
		/**
		 * 用于记录开始时候的坐标位置
		 */
		private PointF startPoint = new PointF();
		/**
		 * 用于记录拖拉图片移动的坐标位置
		 */
		private Matrix matrix = new Matrix();
		/**
		 * 用于记录图片要进行拖拉时候的坐标位置
		 */
		private Matrix currentMatrix = new Matrix();
		/**
		 * 记录出初始距离
		 */
		private float startDis;

		private ImageView imageView;
		/**
		 * 中间点
		 */
		private PointF midPoint;

		/**
		 * 构造
		 * 
		 * @param imageView
		 */
		public TouchListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The mask strips the pointer index from the action, so POINTER_DOWN and POINTER_UP
			// match for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// 记录ImageView当前的移动位置
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
				// 当触点离开屏幕，但是屏幕上还有触点(手指)
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			// 手指在屏幕上移动，改事件会被不断触发
			case MotionEvent.ACTION_MOVE:
				// 拖拉图片
				if (mode == MODE_DRAG) {
					// Offsets are measured from startPoint and applied to the snapshot
					// currentMatrix, never added together. A move from (100,200) to (130,180)
					// translates by (30,-20) from the drag's starting state.
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					// 在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				// 放大缩小图片
				else if (mode == MODE_ZOOM) {
					float endDis = distance(event);// 结束距离
					// A finger spread of 10px or less is skipped so the ratio never comes from
					// near-zero distances.
					if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
						// The scale is the ratio of the current spread to the starting spread. A
						// start of 100px and a current spread of 150px give 1.5x about midPoint.
						float scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			// 屏幕上已有触点时又有手指按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// startDis is stored even when it is 10px or less. midPoint and the snapshot are
				// refreshed only above that threshold.
				mode = MODE_ZOOM;
				/** 计算两个手指间的距离 */
				startDis = distance(event);
				/** 计算两个手指间的中间点 */
				if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
					midPoint = mid(event);
					// 记录当前ImageView的缩放倍数
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			default:
				break;
			}
			// 设置ImageView的Matrix
			imageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * 计算两个触摸点之间的距离
		 * 
		 * @param event
		 * @return
		 */
		private float distance(MotionEvent event) {
			// Uses only pointers 0 and 1: points (0,0) and (3,4) are 5 apart.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);

			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * 计算两个触摸点的中间点
		 * 
		 * @param event
		 * @return
		 */
		private PointF mid(MotionEvent event) {
			// Averages the two pointers, so (0,0) and (4,6) give (2,3).
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;

			return new PointF(midX, midY);
		}

	}

}
