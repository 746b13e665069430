/*
 * Shows a paged, filterable list of second-hand goods for the user's campus, refreshed by pull
 * gestures, category grid taps, new/old check boxes and returns from other screens. Every reload
 * goes through loadData, which shows a progress dialog and calls getGoodsLists with the shared
 * filter fields catagory1 and type and the page counter offsete. The response callback appends or
 * replaces rows in dataList, advances offsete and may pop a prompt to post an item. Any handler
 * that changes a filter resets offsete to 0 first, so the next response clears the list instead of
 * appending.
 */
package com.fenrotia.enet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.GroupGridViewAdapter;
import com.fenrotia.enet.adapter.HomeBookAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.SecondGoodsListItemBean;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.MyProperUtil;
import com.fenrotia.enet.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.view.PullToRefreshBase;
import net.duohuo.dhroid.view.PullToRefreshListView;

public class HomeActivity extends BaseAct {
	@InjectView(id = R.id.home_list_body)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	@InjectView(id = R.id.home_gridview_category)
	private NoScrollGridView gridView;
	@InjectView(id = R.id.home_txt_university)
	private TextView univercityTextView;
	@InjectView(id = R.id.home_category_name)
	private TextView categoryTextView;
	@InjectView(id = R.id.home_category_chbox_new)
	private CheckBox newCheckBox;
	@InjectView(id = R.id.home_category_chbox_old)
	private CheckBox oldCheckBox;
	@InjectView(click = "onClickCallBack", id = R.id.home_linear_university)
	private LinearLayout universityLayout;
	@InjectView(id = R.id.home_img_university_more)
	private ImageView moreImageView;
	@InjectView(click = "onClickCallBack", id = R.id.home_edit_search)
	private TextView searchEditText;
	@Inject
	CusPerference perference;
	/**
	 * Page index, not a row offset: requests send offsete * 10 with a page size of 10. It is
	 * advanced only when a page comes back non-empty, so an empty page can be retried at the same
	 * offset.
	 */
	public int offsete;// 网络访问页码
	/**
	 * Compared against the pullDirection value passed to the refresh listener: 1 reloads from the
	 * first page, 2 fetches the next page.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_DEFAULT_LOAD = 2;
	public boolean isRefresh = false;
	private List<SecondGoodsListItemBean> dataList;
	private List<String> universityList = new ArrayList<String>();
	/**
	 * Current category filter, reused by every refresh; "0" pairs with the "全部" grid entry.
	 */
	private String catagory1 = "0", catagory2 = "0";
	private HomeBookAdapter adapter;
	private GroupGridViewAdapter gridAdapter;
	private List<String> cateList;
	private PopupWindow popupWindow;
	/**
	 * Set only while a load-more request is in flight. The response callback reads it to decide on
	 * the posting prompt, and both callbacks clear it.
	 */
	public boolean loadingMore = false;
	/**
	 * Sent as the "type" query value. The two check boxes set it to "all", "new" or "old".
	 */
	private String type="all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		// Preferences must be loaded before initView and loadData, which read university and
		// campusId from them.
		perference.load();
		initView();
		categoryTextView.setText("全部");
		loadData(catagory1, catagory2);
		getCateGoryData();

	}

	// 定义控件，加载数据等
	public void initView() {
		univercityTextView.setText(perference.university);
		// 初始化数据
		dataList = new ArrayList<SecondGoodsListItemBean>();
		cateList = new ArrayList<String>();

		// 监听器
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						switch (pullDirection) {
						case MODE_PULL_DOWN_TO_REFRESH:
							isRefresh = true;
							// Resetting to page 0 makes the response handler clear dataList before
							// adding the fresh rows.
							offsete = 0;
							loadingMore = false;
							loadData(catagory1, catagory2);
							break;
						case MODE_DEFAULT_LOAD:
							loadingMore = true;
							Log.e("aa", "aasas");
							loadData(catagory1, catagory2);
							break;
						default:
							break;
						}
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, GoodsDetailActivity.class);
				// The position indexes dataList directly, so the adapter must show dataList in the
				// same order with no header rows.
				intent.putExtra("gid", dataList.get(position).getId());
				intent.putExtra("category", "goods");
				startActivity(intent);
			}
		});
		adapter = new HomeBookAdapter(HomeActivity.this, dataList, 0);
		listView.setAdapter(adapter);

		oldCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both boxes checked or both unchecked means "all"; one box alone selects
						// "old" or "new". For example, unchecking old while new stays checked
						// gives "new".
						offsete = 0;
						if (isChecked) {
							if (newCheckBox.isChecked()) {
								type="all";
								loadData(catagory1, catagory2);
							} else {
								type="old";
								loadData(catagory1, catagory2);
							}

						} else {
							if (newCheckBox.isChecked()) {
								type="new";
								loadData(catagory1, catagory2);
							} else {
								type="all";
								loadData(catagory1, catagory2);
							}
						}
					}
				});

		newCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						offsete = 0;
						if (isChecked) {
							if (oldCheckBox.isChecked()) {
								type="all";
								loadData(catagory1, catagory2);
							} else {
								type="new";
								loadData(catagory1, catagory2);
							}

						} else {
							if (oldCheckBox.isChecked()) {
								type="old";
								loadData(catagory1, catagory2);
							} else {
								type="all";
								loadData(catagory1, catagory2);
							}
						}
					}
				});

		gridAdapter = new GroupGridViewAdapter(HomeActivity.this, cateList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only taps made while a network is available change the filter; otherwise
				// checkNetworkState shows the offline dialog and nothing reloads.
				offsete = 0;
				if (checkNetworkState()) {
					// Grid positions follow the order of names built in getCateGoryData, and each
					// maps to a catalog id sent to the server. Position 2 ("零食水果"), for example,
					// sends "6", so both places must change together.
					switch (pos) {

					case 0:
						catagory1 = "0";
						catagory2 = "0";
						loadData("0", "0");
						categoryTextView.setText("全部");
						break;

					case 1:

						catagory1 = "1";
						catagory2 = "0";
						loadData("1", "0");
						categoryTextView.setText("图书");
						break;

					case 2:

						catagory1 = "6";
						catagory2 = "0";
						loadData("6", "0");
						categoryTextView.setText("零食水果");
						break;
					case 3:

						catagory1 = "7";
						catagory2 = "0";
						loadData("7", "0");
						categoryTextView.setText("家乡特产");
						break;
					case 4:
						catagory1 = "2";
						catagory2 = "0";
						loadData("2", "0");
						categoryTextView.setText("自行车");
						break;
					case 5:

						catagory1 = "5";
						catagory2 = "0";
						loadData("5", "0");
						categoryTextView.setText("文体用品");
						break;
					case 6:

						catagory1 = "4";
						catagory2 = "0";
						loadData("4", "0");
						categoryTextView.setText("生活用品");
						break;
					case 7:

						catagory1 = "3";
						catagory2 = "0";
						loadData("3", "0");
						categoryTextView.setText("数码产品");
						break;

					default:
						break;
					}

				}
			}
		});
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		// Request code 1 routes the picked university back through onActivityResult.
		case R.id.home_linear_university:
			Intent intent = new Intent(HomeActivity.this,
					SearchUniversityActivity.class);
			intent.putExtra("university", univercityTextView.getText()
					.toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.home_edit_search:
			Toast.makeText(HomeActivity.this, "该功能稍后上线，敬请期待", Toast.LENGTH_SHORT)
					.show();
			break;
		default:

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 carries a search name and restarts from the first page using
			// AppContext.campusId.
			case 0:
				offsete = 0;
				getGoodsLists("0", "0", AppContext.campusId,
						data.getStringExtra("name"), offsete * 10, "10");
				break;
			case 1:
				// Reloads only when the returned university differs from the one shown, avoiding a
				// needless request.
				if (!univercityTextView.getText().equals(
						data.getStringExtra("university"))) {
					offsete = 0;
					univercityTextView
							.setText(data.getStringExtra("university"));
					AppContext.university = univercityTextView.getText()
							.toString();
					getGoodsLists(catagory1, catagory2, AppContext.campusId, "",
							offsete * 10, "10");
				}

				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When both flags are set, only the university branch below reloads, so one return never
		// triggers two requests.
		if (AppContext.isRefreshHome) {
			if (!AppContext.isRefreshUniversiy) {
				offsete = 0;
				loadData(catagory1, catagory2);
			}

			AppContext.isRefreshHome = false;
		}
		if (AppContext.isRefreshUniversiy) {

			// The campus id is copied from the user profile before reloading, so the list follows
			// the newly chosen campus.
			AppContext.campusId = AppContext.userInfoBean.getCampusId();

			offsete = 0;
			loadData(catagory1, catagory2);
			AppContext.isRefreshUniversiy = false;
		}

	}

	public void loadData(String catagory1, String catagory2) {

		// Stopping first keeps repeated loads from stacking progress dialogs.
		stopProgressDialog();
		startProgressDialog(this);
		// Uses the campus id from preferences, not AppContext, and always requests the page at
		// offsete.
		getGoodsLists(catagory1, catagory2, perference.campusId, "", offsete
				* 10, "10");

	}

	public String getCharacter() {
		// Maps a "0" character to "1"; any other value, including null, gives "0".
		if ("0".equals(AppContext.CHARACTER)) {
			return "1";
		}
		return "0";
	}

	public void getCateGoryData() {
		// The order here must match the position switch in the grid click listener.
		List<String> categoryNames = new ArrayList<String>();
		categoryNames.add("全部");
		categoryNames.add("图书");
		categoryNames.add("零食水果");
		categoryNames.add("家乡特产");
		categoryNames.add("自行车");
		categoryNames.add("文体用品");
		categoryNames.add("生活用品");
		categoryNames.add("数码产品");
		cateList.addAll(categoryNames);
		gridAdapter.setDatas(cateList);
		gridAdapter.notifyDataSetChanged();
	}

	void getGoodsLists(String catalog1, String catalog2, Long campusId,
			String name, int offset, String size) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catalog1", catalog1);
		map.put("campusId", campusId);
		map.put("offset", offset);
		map.put("pageSize", size);
		map.put("type", type);
		// The full URL is the "Host" property from one properties file followed by the list
		// endpoint path from another.
		String url = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties")
						.getProperty("get_second_goods_list");
		DhNet net = new DhNet(url);
		net.addParams(map).doGet(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				loadingMore = false;
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
				Toast.makeText(HomeActivity.this, "数据请求失败！", Toast.LENGTH_SHORT)
						.show();

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// Only a "code" of "768" is handled as a successful list response; any other code
				// just shows a toast.
				if ("768".equals(JSONUtil.getString(response.jSON(), "code"))) {
					List<SecondGoodsListItemBean> list = response
							.listFrom(SecondGoodsListItemBean.class, "data");
					// offsete is still 0 only for a first-page load, so the old rows are replaced
					// rather than appended.
					if (offsete == 0) {
						dataList.clear();
					}
					// An empty page leaves offsete unchanged, so the next load-more asks for the
					// same offset again.
					if (list.size() > 0) {
						offsete++;
					} else {
						Toast.makeText(HomeActivity.this, "未获取到数据！",
								Toast.LENGTH_SHORT).show();
					}
					dataList.addAll(list);
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					// Prompts when the list runs out. Example: page one returns 10 rows (offsete 0
					// to 1), page two returns 4 (offsete to 2, and 4 < 10), so it prompts. It also
					// prompts when a load-more after one full page comes back empty (offsete stays
					// 1), or when a load-more runs with nothing loaded yet.
					if ((offsete==1&& list.size() == 0)||(offsete==0&&loadingMore)||(offsete==2&&list.size() < 10)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeActivity.this);
						builder.setMessage("卖二手，卖新品，尽在边边购，以物换心愿，寻找有缘人！");
						builder.setTitle("小边的温馨提示");
						builder.setPositiveButton("体验一下",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										// The positive button opens the posting screen for the
										// category being shown. Catalog "0" instead switches the
										// host screen to its release tab.
										if ("0".equals(catalog1)) {
											MainActivity.releaseButton.setChecked(true);
										}else if ("1".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseBookActivity.class);
											intent.putExtra("categorytype", "二手书");
											startActivity(intent);

										} else if ("2".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "自行车");
											startActivity(intent);

										} else if ("3".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "数码产品");
											startActivity(intent);

										} else if ("4".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "生活用品");
											startActivity(intent);
										} else if ("5".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "文体用品");
											startActivity(intent);

										} else if ("6".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "零食水果");
											startActivity(intent);

										} else if ("7".equals(catalog1)) {
											intent.setClass(HomeActivity.this.context,ReleaseOtherActivity.class);
											intent.putExtra("categorytype", "家乡特产");
											startActivity(intent);

										}

									}
								});
						loadingMore = false;

						builder.setNegativeButton("我先看看",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								});

						builder.create().show();

					}
				} else {
					Toast.makeText(HomeActivity.this, "未获取最新数据！",
							Toast.LENGTH_SHORT).show();
				}
				// Runs for both the success path and the non-"768" path, so the spinner and dialog
				// always end, and a finished load-more leaves no pending flag.
				loadingMore = false;
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
	}

	/**
	 * Confirming closes this activity; cancelling only hides the dialog.
	 */
	public void netdialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("未检测到网络，请确保连网状态再打开应用！");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the parent activity that embeds this screen, so it never finishes on
		// its own.
		getParent().onBackPressed();
	}

	/**
	 * 获取网络连接管理对象查看网络是否打开
	 */
	private boolean checkNetworkState() {
		boolean networkAvailable = false;
		// 得到网络连接管理对象
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A missing active network counts as unavailable and triggers the offline dialog.
		if (connectivityManager.getActiveNetworkInfo() != null)
			networkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
		if (!networkAvailable) {
			netdialog();
		}
		return networkAvailable;
	}

}
