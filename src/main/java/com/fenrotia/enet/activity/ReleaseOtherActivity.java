/*
 * Screen for listing a second-hand item, either for sale with a price or as a wish with a remark,
 * in one of two modes: add a new listing, or edit the existing one named by the intent's gid.
 * onCreate reads the mode from the intent flags, and in edit mode initData loads the saved listing
 * into the form and the image slots. Pictures are added one at a time: the single-pick image
 * selector, then a square crop, then an ImageBean in imageList, which keeps a local path and, once
 * uploaded, a remote name; the preview screen can remove one. Commit runs uploadGoodsImages, which
 * maps returned names back through qIndex and then calls addShopGoods, or modifyGoodsImages
 * followed by modifySecondGoods, all fed by getParams. The shared DhNet field, the progress dialog
 * and netRequestCount, which drives mHandler's retries, are state that these steps share.
 */
package com.fenrotia.enet.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.GroupAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.ImageBean;
import com.fenrotia.enet.utils.AsynImageLoader;
import com.fenrotia.enet.utils.MyProperUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseOtherActivity extends BaseAct {
    /**发布其他商品界面*/

    @InjectView(click = "OnClickCallBack", id = R.id.release_other_linear_back)
    private LinearLayout backLayout;
    /**
     * Injected by name and used only by initData, to load pictures already saved on the server
     * into the image slots with a default drawable.
     */
    @Inject(name = "imageLoader")
    private AsynImageLoader imageLoader;

    /**
     * Progress dialog opened by the commit tap and dismissed by the success, validation and error
     * paths of the request chain. It stays null when no IDialog is registered.
     */
    Dialog dialog;
    /**
     * First-level category name taken from the intent. In edit mode initCatalog1 replaces it with
     * the name matching the server's catalog1. It selects the sublist in initCatalog2Li and
     * becomes the code that getParams sends.
     */
    private String categoryType;

    @InjectView(id=R.id.release_other_linear_price)
    private View vPrice;   //金额
    @InjectView(id=R.id.release_other_linear_xinyuan)
    private View vCon; //心愿

    @InjectView(id=R.id.release_other_radiobutton_sale_and_con)
    private RadioGroup rgSaleAndCon;    //  出售or心愿
    @InjectView(id=R.id.release_other_radiobutton_sale)
    private RadioButton rbSale;     //出售按钮
    @InjectView(id=R.id.release_other_radiobutton_con)
    private RadioButton rbCon;  //心愿按钮


    @InjectView(id = R.id.release_other_txt_title)
    private TextView tvTitle;       //商品一级分类
    @InjectView(id = R.id.layout_other_book_release_edit_type)
    private EditText etTitle;       //商品标题输入框内容
    @InjectView(id = R.id.layout_other_book_release_edit_price)
    private EditText etPrice;       //商品价格
    @InjectView(id = R.id.layout_other_book_release_edit_description)
    private EditText etDescription; //商品描述

    //分类
    @InjectView(id=R.id.release_other_txt_bicircle_category_type)
    private TextView tvCatalog2;    //选择的二级分类
    @InjectView(click = "OnClickCallBack",id=R.id.release_other_linear_bicircle_category_type)
    private LinearLayout llCatalog2;//二级分类选择
    /**
     * Set only by initData. The only value read from it is the one initCatalog1 turns back into a
     * name.
     */
    private Long catalog1;  //分类大分类
    /**
     * Index into catalog2Li, written by the category popup or loaded from the server. getParams
     * sends it only when non-null, so a new listing with no subcategory picked omits the field.
     */
    private Long catalog2;  //小分类的具体类型

    /**
     * Holds the popup opened most recently. Each initPopWindow call replaces it, and its item
     * listener dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Filled lazily and only once, because initCatalog2Li appends instead of rebuilding the list.
     */
    private List<String> catalog2Li = new ArrayList<String>();

    //成色
    @InjectView(id=R.id.release_other_radiobutton_old_and_new)
    private RadioGroup old_and_newRadioGroup;
    @InjectView(click="OnClickCallBack",id=R.id.release_other_linear_old_and_new)
    private LinearLayout llRolex;   //成色选择
    @InjectView(id = R.id.release_other_radiobutton_old)
    private RadioButton oldRadioButton;
    @InjectView(id = R.id.release_other_radiobutton_new)
    private RadioButton newRadioButton;
    @InjectView(id = R.id.release_other_txt_old_and_new)
    private TextView tvRolex;
    /**
     * Index into rolexLi. The default 5 is 五成新, which getParams sends as 10 - 5 = 5.
     */
    private int rolex = 5;
    private List<String> rolexLi = new ArrayList<String>();


    /**
     * Id of the listing being edited, defaulting to 0 when the intent has none. It keys the detail
     * fetch, the picture update and the goods update.
     */
    private long gid;
    private int tag;                //0:新增，1:修改
    public static final int TAG_ADD = 0;
    public static final int TAG_MODIFY = 1;

    /**
     * The five picture slots, in display order. Slot n shows imageList entry n, and tapping it
     * opens the preview at index n.
     */
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_im1)
    private ImageView ivImage1;
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_im2)
    private ImageView ivImage2;
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_im3)
    private ImageView ivImage3;
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_im4)
    private ImageView ivImage4;
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_im5)
    private ImageView ivImage5;
    /**
     * Placeholders shown in empty slots. updateGoodsImages hides one for each filled slot.
     */
    @InjectView(id = R.id.id_btn_goods_add_zhan_wei1)
    private ImageView ivZhanWei1;
    @InjectView(id = R.id.id_btn_goods_add_zhan_wei2)
    private ImageView ivZhanWei2;
    @InjectView(id = R.id.id_btn_goods_add_zhan_wei3)
    private ImageView ivZhanWei3;
    @InjectView(id = R.id.id_btn_goods_add_zhan_wei4)
    private ImageView ivZhanWei4;
    /**
     * Button that adds a picture. updateGoodsImages hides it once five pictures fill every slot.
     */
    @InjectView(click = "OnClickCallBack", id = R.id.id_goods_add_plus)
    private ImageView ivImagePlus;

    /**
     * Set by photo() to the file the camera app is asked to write. path holds the same file as a
     * plain path.
     */
    public Uri imageUri;// 照片的uri
    public static final int REQUEST_IMAGE = 0;
    public static final int REQUEST_IMAGE_PREVIEW = 1;
    public String path;
    public List<String> gpaths = new ArrayList<String>();
    /**
     * Pictures in display and upload order. A null remote name marks a picture that the next
     * commit still has to upload.
     */
    private List<ImageBean> imageList = new ArrayList<ImageBean>();
    /**
     * Indexes into imageList of the files queued in the current upload, kept in the order the
     * files were added. The nth name in the server reply therefore belongs to the nth polled
     * index. The capacity of 5 matches the five slots.
     */
    private Queue<Integer> qIndex = new ArrayBlockingQueue<>(5);

    //contack
    @InjectView(id = R.id.layout_other_book_release_edit_contact)
    private EditText etContact;
    @InjectView(id = R.id.layout_other_book_release_edit_xinyuan)
    private EditText etCon;

    String pathRe;
    @InjectView(click = "OnClickCallBack", id = R.id.layout_other_book_release_txt_commit)
    private TextView tvCommit;

    @InjectView(id = R.id.layout_other_book_release_edit_contactnum)
    private EditText etPhonenum;

    /**
     * Request object shared by uploadGoodsImages and modifyGoodsImages, each of which clears it
     * before use. addShopGoods, modifySecondGoods and initData build their own.
     */
    DhNet net = new DhNet();
    /**
     * One retry counter for every request that mHandler retries. mHandler resets it on its third
     * message, and modifySecondGoods resets it on any transfer result other than no-network.
     */
    private int netRequestCount = 0;

    /**
     * Retries a request that reported NetTask.TRANSFER_NONET in transfer. what 1 reruns
     * modifySecondGoods, 2 reruns modifyGoodsImages and 3 reruns addShopGoods. Messages 1 and 2
     * rerun the request; on the third message the counter resets and a no-network toast is shown
     * instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            netRequestCount++;
            if (netRequestCount < 3) {
                switch (msg.what) {
                    case 1:
                        modifySecondGoods();
                        break;
                    case 2:
                        modifyGoodsImages();
                        break;
                    case 3:
                        addShopGoods();
                    default:
                        break;
                }
            } else {
                netRequestCount = 0;
                Toast.makeText(ReleaseOtherActivity.this, R.string.t_no_net,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * First path returned by the selector. It becomes the source of the crop.
     */
    private String pickedImagePath;
    /**
     * Only grows, so each crop writes to a new cache file instead of reusing one.
     */
    private int cropCount;
    String pats;
    String photoFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_release_other);

        categoryType = getIntent().getStringExtra("categorytype");
        tag = getIntent().getFlags();   //0为添加商品，1为修改已上架的商品
        // The flags field of the intent carries the add or modify mode, and gid falls back to 0
        // when absent.
        gid = getIntent().getLongExtra("gid", 0);
        initView();
    }

    void initView() {
        // Add mode shows the category it was opened with and, when a user profile is loaded, fills
        // in its name and phone number as the contact. Edit mode relabels the commit button and
        // fetches the saved listing.
        if (tag == TAG_ADD) {
            tvTitle.setText(categoryType);
            if(AppContext.userInfoBean!=null){
                etContact.setText(AppContext.userInfoBean.getName());
                etPhonenum.setText(AppContext.userInfoBean.getPhonenum());
            }
        } else {
            tvCommit.setText(R.string.set_confirm);
            initData();
        }

        // The sale/wish toggle is wired in both modes.
        rgSaleAndCon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedid) {
                switch (checkedid) {
                    case R.id.release_other_radiobutton_sale:
                        vPrice.setVisibility(View.VISIBLE);
                        vCon.setVisibility(View.GONE);
                        // Switching to sale empties the price so that a fresh one has to be
                        // entered.
                        etPrice.setText("");
                        break;
                    case R.id.release_other_radiobutton_con:
                        vPrice.setVisibility(View.GONE);
                        vCon.setVisibility(View.VISIBLE);
                        // Wish mode writes "0" into the hidden price field, so getParams's
                        // non-empty price check passes and the price sent is 0.
                        etPrice.setText("0");
                }
            }
        });
    }

    /**
     * GETs get_second_goods_detail for gid and fills the form. Only reply code 770 is handled, and
     * any other code leaves the form empty without a message.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        String url = MyProperUtil.getUrl(this, "get_second_goods_detail");
        DhNet net = new DhNet(url, map);
        net.doGet(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (770 == JSONUtil.getInt(response.jSON(), "code")) {  //已拿到数据
                    JSONObject jo = JSONUtil.getJSONObject(response.jSON(), "data.goods");
                    etTitle.setText(JSONUtil.getString(jo, "name"));
                    etContact.setText(JSONUtil.getString(jo, "contack"));
                    etPhonenum.setText(JSONUtil.getString(jo, "phoneNum"));
                    etDescription.setText(JSONUtil.getString(jo, "description"));
                    float price = JSONUtil.getFloat(jo, "price");
                    // The price decides the mode. For example, 25.0 checks sale and shows "25.0",
                    // while 0 checks wish and shows the saved remark instead.
                    if (price > 0.01) {
                        rbSale.setChecked(true);
                        vPrice.setVisibility(View.VISIBLE);
                        vCon.setVisibility(View.GONE);
                        etPrice.setText("" + price);
                    } else {
                        rbCon.setChecked(true);
                        vPrice.setVisibility(View.GONE);
                        vCon.setVisibility(View.VISIBLE);
                        etCon.setText(JSONUtil.getString(jo, "remark"));
                    }
                    catalog1 = JSONUtil.getLong(jo, "catalog1");
                    catalog2 = JSONUtil.getLong(jo, "catalog2");
                    // rolex indexes rolexLi: 0 is 全新 and 8 is 二成新, the server's 10 and 2.
                    rolex = 10 - JSONUtil.getInt(jo, "rolex");
                    // Order matters here. initCatalog1 must set categoryType before initCatalog2Li
                    // picks the sublist from it.
                    initCatalog1();
                    initCatalog2Li();
                    // The server's catalog2 indexes the list directly, the same way the popup
                    // stores its position. For example, 自行车 with catalog2 1 shows 山地车.
                    tvCatalog2.setText(catalog2Li.get(JSONUtil.getInt(jo, "catalog2")));
                    initRolex();
                    // Example: a server rolex of 9 gives the index 10 - 9 = 1, which shows 九成新.
                    tvRolex.setText(rolexLi.get(rolex));


                    //拿图片
                    try {
                        JSONArray ja = JSONUtil
                                .getJSONArray(response.jSON(), "data.pictures");
                        // Picture j of the reply goes to slot j.
                        List<ImageView> ivList = getImageList();
                        for (int j = 0; j < ja.length(); j++) {
                            String picture = ja.getString(j);
                            // Absolute http addresses load as they are. Any other name gets the
                            // filehost value from appConfigDebugHost.properties prefixed.
                            if (picture.startsWith("http")) {
                                imageLoader.showImageAsyn(ivList.get(j), picture, R.drawable.ic_goods_default);
                            } else {
                                imageLoader.showImageAsyn(ivList.get(j), MyProperUtil.getProperties(ReleaseOtherActivity.this, "appConfigDebugHost.properties").getProperty("filehost") + picture, R.drawable.ic_goods_default);
                            }
                            ivList.get(j).setVisibility(View.VISIBLE);

                            // Each loaded picture gets its remote name set, so a later commit does
                            // not upload it again. Its local path points at bianbiangou/tmp/<name>
                            // on external storage, and updateGoodsImages reads that path when it
                            // redraws the slots.
                            File sdCardDir = Environment.getExternalStorageDirectory();
                            String localPath = sdCardDir.getCanonicalPath()
                                    + "/bianbiangou/tmp/" + picture;
                            imageList.add(new ImageBean(localPath, picture));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Dispatches every tap declared through the click attributes. Image slots 1 to 5 open the
     * preview at indexes 0 to 4.
     */
    public void OnClickCallBack(View view) {
        Log.i("ReleaseOtherActivity", "onclickcallback");
        switch (view.getId()) {
            case R.id.release_other_linear_back:
                finish();
                break;
            case R.id.id_goods_add_im1:
                imagePreView(0);
                break;
            case R.id.id_goods_add_im2:
                imagePreView(1);
                break;
            case R.id.id_goods_add_im3:
                imagePreView(2);
                break;
            case R.id.id_goods_add_im4:
                imagePreView(3);
                break;
            case R.id.id_goods_add_im5:
                imagePreView(4);
                break;
            case R.id.id_goods_add_plus: //添加图片的地方
                Log.i("ReleaseOtherActivity", "onclickcallback--id_goods_add_plus");
                openImageSelector();
                break;
            /**商品的分类*/
            case R.id.release_other_linear_bicircle_category_type:
                // Builds the list only on first use, because initCatalog2Li appends and would
                // otherwise add duplicate entries.
                if (catalog2Li.size() == 0) {
                    initCatalog2Li();
                }
                // Kind 1 makes a selection write catalog2.
                initPopWindow(llCatalog2, catalog2Li, tvCatalog2, 1);
                break;

            /**商品的新旧程度*/
            case R.id.release_other_linear_old_and_new:
                if (rolexLi.size() == 0) {
                    initRolex();
                }
                // Kind 2 makes a selection write rolex.
                initPopWindow(llRolex, rolexLi, tvRolex, 2);
                break;
            case R.id.layout_other_book_release_txt_commit:
                Log.i("ReleaseOtherActivity", "uid = " + AppContext.uid);
                // With a uid present, it shows the progress dialog when one can be created and
                // starts the chain at uploadGoodsImages. Otherwise it opens LoginActivity with
                // loginTo set to 2.
                if (!"".equals(AppContext.uid)) {//已登录
                    IDialog dialoger = IocContainer.getShare().get(IDialog.class);// 对话框
                    if (dialoger != null) {
                        dialog = dialoger.showProgressDialog(this, "处理中...");
                    }
                    uploadGoodsImages();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("loginTo", 2);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * popwindow弹出
     *
     * @param anchor   弹出控件的位置
     * @param items    item内容列表
     * @param textView 显示所选item的控件
     * @param kind     1为二级分类，2为成色
     */
    private void initPopWindow(LinearLayout anchor, final List<String> items,
                               final TextView textView, final int kind) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.class_pop_item, null, false);
        int bg = getResources().getColor(R.color.app_style);
        view.setBackgroundColor(bg);
        // The popup is given the anchor's width, so the drop-down lines up with the row it opens
        // under.
        popupWindow = new PopupWindow(view, anchor.getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView list = (ListView) view.findViewById(R.id.list);
        GroupAdapter adapter = new GroupAdapter(context, items, bg);
        list.setSelector(android.R.color.transparent);
        list.setDividerHeight(0);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Picking the entry that is already shown changes nothing. A different entry
                // updates the label and stores its position, which is the index in items, into the
                // field that kind selects.
                if (!textView.getText().toString().trim()
                        .equals(items.get(position))) {
                    textView.setText(items.get(position));
                    switch (kind) {
                        case 1:
                            catalog2 = Long.valueOf(position);
                            break;
                        case 2:
                            rolex = position;
                            break;
                        default:
                            break;
                    }
                }
                // The popup is dismissed whether or not the choice changed.
                popupWindow.dismiss();
            }
        });
        // 设置背景图片，不能在布局中设置，要通过代码来设置
        // With a background set and focusable true, touching outside or pressing back dismisses
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0)); // 全透明
        popupWindow.setFocusable(true);
        // 设置显示popupwindow窗口
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Starts the camera app, asking it to write to a timestamped jpg under bianbiangou on external
     * storage, and uses type as the request code. mkdir creates only that last directory.
     */
    private void photo(int type) {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String filePath = android.os.Environment
                .getExternalStorageDirectory() + "/bianbiangou/";
        File files = new File(filePath);
        if (!files.exists()) { // 如果目录不存在，则创建一个目录
            files.mkdir();
        }

        File file = new File(filePath, System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, type);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selector runs in single mode with a count of 1, so only the first returned path is
        // used, and it goes straight to cropping.
        if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
            List<String> selectedPaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            pickedImagePath = selectedPaths.get(0);
            beginCrop(Uri.fromFile(new File(pickedImagePath)));
        }else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
        // Preview results are checked separately. A position of -1 means nothing was deleted. Any
        // other position is removed from imageList before the slots are redrawn.
        if(requestCode == REQUEST_IMAGE_PREVIEW){
            int position = data.getExtras().getInt("position");
            if(position != -1){
                imageList.remove(position);
            }
            updateGoodsImages();
        }
    }

    /**
     * 一级分类名称转换为分类编号
     */
    public String getCategory(String cate) {
        if ("全部商品".equals(cate)) {
            return "0";
        } else if ("图书".equals(cate)) {
            return "1";
        } else if ("自行车".equals(cate)) {
            return "2";
        } else if ("数码产品".equals(cate)) {
            return "3";
        } else if ("生活用品".equals(cate)) {
            return "4";
        } else if ("文体用品".equals(cate)) {
            return "5";
        } else if ("零食水果".equals(cate)) {
            return "6";
        } else if ("家乡特产".equals(cate)) {
            return "7";
        }
        return "0";
    }

    /**
     * Maps second-level names to a number shared by entries of the same rank across categories,
     * for example 山地车, 台式机, 小家电, 球类 and 水果 all give "2". The 全部 entries and any name not listed
     * give "0".
     */
    public String getCategory2(String cate) {
        if ("全部自行车".equals(cate) || "全部数码".equals(cate)
                || "全部图书".equals(cate) || "全部生活".equals(cate)
                || "全部文体".equals(cate)) {
            return "0";
        } else if ("教材辅导".equals(cate) || "代步车".equals(cate)
                || "手机".equals(cate) || "小家具".equals(cate)
                || "健身器材".equals(cate) || "零食".equals(cate)
                || "特产".equals(cate)) {
            return "1";
        } else if ("考试资料".equals(cate) || "山地车".equals(cate)
                || "台式机".equals(cate) || "小家电".equals(cate)
                || "球类".equals(cate) || "水果".equals(cate)) {
            return "2";
        } else if ("课外阅读".equals(cate) || "公路车".equals(cate)
                || "笔记本".equals(cate) || "箱包".equals(cate)
                || "乐器".equals(cate)) {
            return "3";
        } else if ("电动车".equals(cate) || "平板".equals(cate)
                || "装饰".equals(cate) || "卡牌".equals(cate)) {
            return "4";
        }
        return "0";
    }

    /**
     * Callers pass trimmed text, so a field that holds only spaces also counts as empty here.
     */
    public boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }

    /*
    启动多图片选择器
     */
    public void openImageSelector() {
        Intent intent = new Intent(ReleaseOtherActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        // 设置模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // The result returns to onActivityResult as REQUEST_IMAGE.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /*
    启动裁剪界面
     */
    private void beginCrop(Uri source) {
        // Each crop writes its own file, "cropped0", "cropped1", …, in the app cache directory.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped" + cropCount++));
        Crop.of(source, destination).asSquare().start(this);
    }

    /*
    裁剪完成后返回的结果
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            imageList.add(new ImageBean(uri.getPath(),null));
            updateGoodsImages();

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    Test function:启动系统相册选取图片
     */
    private void CropPick(String path) {
        Crop.pickImage(this);
    }

    /**
     * 上传图片，成功后修改为默认图片和添加图片
     */
    public void uploadGoodsImages() {
        // With no pictures at all, the dialog is closed and the user is told to pick a picture,
        // and no request is sent.
        if (imageList.size() != 0) {
            String url = MyProperUtil.getUrl(this,"upload_img");
            // net is shared with modifyGoodsImages. Clearing it drops files and params left from
            // the previous request, as clearing qIndex drops indexes a failed upload left.
            net.clear();
            qIndex.clear();
            net.setUrl(url);
            boolean needUpload=false;
            // Example: for [A with remote a, B with null, C with null], files B and C are attached
            // and qIndex becomes [1, 2]. A reply of ["b", "c"] then sets B to b and C to c.
            for (int i = 0; i < imageList.size(); i++) {
                //判断远程文件名是否存在，不存在则上传
                Log.i("上传图片", "  "+i+"-"+imageList.get(i));
                if(imageList.get(i).getRemoteName()==null) {
                    net.addFileListFile(new File(imageList.get(i).getLocalPath()));
                    qIndex.add(i);
                    needUpload=true;
                }
            }

            Log.i("上传图片", "开始上传图片");
            // Nothing new to upload, so the current remote names go straight to modifyGoodsImages
            // (or, when adding, to addShopGoods) without an upload request.
            if(!needUpload){
                Log.i("上传图片", "不需要上传");
                if (tag == TAG_MODIFY) modifyGoodsImages(); else addShopGoods();
                return;
            }
            net.uploadFileList(new NetTask(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // The reply is parsed only when the response's "uploading" flag is false.
                    boolean uploading=(boolean) response.getBundle("uploading");
                    if(!uploading) {
                        System.out.println("上传图片完成：" + response.plain());
                        try {
                            JSONObject jo = response.jSON();
                            // Code 40 means the upload succeeded. Any other code shows a failure
                            // toast.
                            if (40 == JSONUtil.getInt(jo, "code")) {//上传成功，把上传的结果更新到imageList的对应位置
                                JSONArray ja = JSONUtil.getJSONArray(jo, "data");
                                //判断是新增还是更新，新增需要全部上传成功后再添加商品
                                if (tag == TAG_MODIFY) {    //修改图片后继续更新商品信息
                                    for (int i = 0; i < ja.length(); i++) {
                                        // Names beyond the queued indexes are skipped.
                                        if (!qIndex.isEmpty()) {
                                            int index = qIndex.poll();
                                            ImageBean img = imageList.get(index);
                                            img.setRemoteName(ja.getString(i)); //传入实际的远程文件名
                                            imageList.set(index, img);
                                        }
                                    }
                                    for (ImageBean img : imageList) {
                                        System.out.println("上传图片完成：" + img.toString());
                                    }
                                    modifyGoodsImages();
                                } else {    //全部一起更新
                                    // In add mode too, reply names are matched to imageList
                                    // through qIndex.
                                    for (int i = 0; i < ja.length(); i++) {
                                        ImageBean img = imageList.get(qIndex.poll());
                                        img.setRemoteName(ja.getString(i)); //传入实际的远程文件名
                                    }
                                    // In add mode, the listing is created only after every new
                                    // picture has its remote name.
                                    addShopGoods();
                                }

                            }else {
                                Toast.makeText(ReleaseOtherActivity.this, "上传图片失败！！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void doInBackground(Response r) {
                    super.doInBackground(r);
                    Log.i("ReleaseOtherActivity", "doInBackground-response = " + r.jSON());
                }

                @Override
                public Response getResponse() {
                    Log.i("ReleaseOtherActivity", "getResponse(");
                    return super.getResponse();
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    Log.i("ReleaseOtherActivity", "onCancelled");
                }

                @Override
                public void OnCode(Response r) {
                    super.OnCode(r);
                    Log.i("ReleaseOtherActivity", "OnCode-response = " + r.jSON());
                }

                // Only the error callback closes the dialog. The other overrides log and defer to
                // NetTask.
                @Override
                public void onErray(Response r) {
                    super.onErray(r);
                    if (dialog != null)
                        dialog.dismiss();
                    Log.i("ReleaseOtherActivity", "onErray-response = " + r.jSON());
                }

                @Override
                public void transfer(Response r, Integer what) {
                    super.transfer(r, what);
                    Log.i("ReleaseOtherActivity", "transfer-reponse = " + r.jSON() + "-what = " + what);
                }
            });

        } else {
            dialog.dismiss();
            Toast.makeText(ReleaseOtherActivity.this, "您还没选择商品图片！！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新商品图片列表，有图片的显示
     */
    private void updateGoodsImages() {
        try {
            ivImage1.setVisibility(View.GONE);
            ivImage2.setVisibility(View.GONE);
            ivImage3.setVisibility(View.GONE);
            ivImage4.setVisibility(View.GONE);
            ivImage5.setVisibility(View.GONE);
            ivZhanWei1.setVisibility(View.VISIBLE);
            ivZhanWei2.setVisibility(View.VISIBLE);
            ivZhanWei3.setVisibility(View.VISIBLE);
            ivZhanWei4.setVisibility(View.VISIBLE);

            switch (imageList.size()) {
                default:
                    ivImage1.setVisibility(View.GONE);
                    ivImage2.setVisibility(View.GONE);
                    ivImage3.setVisibility(View.GONE);
                    ivImage4.setVisibility(View.GONE);
                    ivImage5.setVisibility(View.GONE);
                    ivImagePlus.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.VISIBLE);
                    ivZhanWei2.setVisibility(View.VISIBLE);
                    ivZhanWei3.setVisibility(View.VISIBLE);
                    ivZhanWei4.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    ivImage1.setImageURI(Uri.fromFile(new File(imageList.get(0).getLocalPath())));

                    ivImage1.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.GONE);
                    ivImagePlus.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ivImage1.setImageURI(Uri.fromFile(new File(imageList.get(0).getLocalPath())));
                    ivImage1.setVisibility(View.VISIBLE);
                    ivImage2.setImageURI(Uri.fromFile(new File(imageList.get(1).getLocalPath())));
                    ivImage2.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.GONE);
                    ivZhanWei2.setVisibility(View.GONE);
                    ivImagePlus.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ivImage1.setImageURI(Uri.fromFile(new File(imageList.get(0).getLocalPath())));
                    ivImage1.setVisibility(View.VISIBLE);
                    ivImage2.setImageURI(Uri.fromFile(new File(imageList.get(1).getLocalPath())));
                    ivImage2.setVisibility(View.VISIBLE);
                    ivImage3.setImageURI(Uri.fromFile(new File(imageList.get(2).getLocalPath())));
                    ivImage3.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.GONE);
                    ivZhanWei2.setVisibility(View.GONE);
                    ivZhanWei3.setVisibility(View.GONE);
                    ivImagePlus.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ivImage1.setImageURI(Uri.fromFile(new File(imageList.get(0).getLocalPath())));
                    ivImage1.setVisibility(View.VISIBLE);
                    ivImage2.setImageURI(Uri.fromFile(new File(imageList.get(1).getLocalPath())));
                    ivImage2.setVisibility(View.VISIBLE);
                    ivImage3.setImageURI(Uri.fromFile(new File(imageList.get(2).getLocalPath())));
                    ivImage3.setVisibility(View.VISIBLE);
                    ivImage4.setImageURI(Uri.fromFile(new File(imageList.get(3).getLocalPath())));
                    ivImage4.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.GONE);
                    ivZhanWei2.setVisibility(View.GONE);
                    ivZhanWei3.setVisibility(View.GONE);
                    ivZhanWei4.setVisibility(View.GONE);
                    ivImagePlus.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ivImage1.setImageURI(Uri.fromFile(new File(imageList.get(0).getLocalPath())));
                    ivImage1.setVisibility(View.VISIBLE);
                    ivImage2.setImageURI(Uri.fromFile(new File(imageList.get(1).getLocalPath())));
                    ivImage2.setVisibility(View.VISIBLE);
                    ivImage3.setImageURI(Uri.fromFile(new File(imageList.get(2).getLocalPath())));
                    ivImage3.setVisibility(View.VISIBLE);
                    ivImage4.setImageURI(Uri.fromFile(new File(imageList.get(3).getLocalPath())));
                    ivImage4.setVisibility(View.VISIBLE);
                    ivImage5.setImageURI(Uri.fromFile(new File(imageList.get(4).getLocalPath())));
                    ivImage5.setVisibility(View.VISIBLE);
                    ivZhanWei1.setVisibility(View.GONE);
                    ivZhanWei2.setVisibility(View.GONE);
                    ivZhanWei3.setVisibility(View.GONE);
                    ivZhanWei4.setVisibility(View.GONE);
                    // With five pictures the add button goes away, so no sixth can be picked.
                    ivImagePlus.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 预览图片和删除图片
     * @param position
     */
    private void imagePreView(int position) {
        Intent intent = new Intent(ReleaseOtherActivity.this, GoodsImagePreViewActivity.class);
        intent.putExtra("position", position);
        ArrayList<String> tmp = new ArrayList<>();
        for (ImageBean img : imageList) {
            tmp.add(img.getLocalPath());
        }
        intent.putStringArrayListExtra("imageList",tmp);
        startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
    }

    /**
     * 修改图片
     */
    public void modifyGoodsImages() {
        try {
            String url = MyProperUtil.getUrl(this,"modify_pic");
            JSONObject jo=new JSONObject();
            jo.put("gid", gid);
            jo.put("tag", 0);
            //获取图片名
            List<String> picNameList = new ArrayList<String>();
            for (ImageBean img: imageList) {
                picNameList.add(img.getRemoteName());
            }
            jo.put("picList", new JSONArray(picNameList));
            Map<String, Object> params = new HashMap<>();
            params.put("data", jo);
            System.out.println("更新图片："+url);
            System.out.println("更新图片："+params);
            net.clear();
            net.addParams(params).setUrl(url);
            net.doPost(new NetTask(this){
                @Override
                public void doInUI(Response response, Integer transfer) {
                    System.out.println("更新图片："+response.jSON());
                    if(694 == JSONUtil.getInt(response.jSON(), "code")){    //图片更新成功
                        modifySecondGoods();
                    }
                    if(695 ==JSONUtil.getInt(response.jSON(), "code")){
                        dialog.dismiss();
                        Toast.makeText(ReleaseOtherActivity.this, "商品图片更新失败！！",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void transfer(Response response, Integer what) {
                    super.transfer(response, what);
                    // TRANSFER_NONET from transfer triggers a retry through mHandler message 2.
                    if (what == NetTask.TRANSFER_NONET) {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Validation failures from getParams return null after the user has already been told why, so
     * only the dialog needs closing.
     */
    private void addShopGoods() {
        Map<String, Object> params = getParams(false);
        if (params != null) {
            String url=MyProperUtil.getUrl(this, "add_second_goods");
            DhNet net = new DhNet(url, params);
            net.doPost(new NetTask(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Code 764 means the listing was created. The commit button is then disabled,
                    // so the same form cannot be submitted twice. The server's message is shown
                    // whatever the code.
                    if (764 == JSONUtil.getInt(response.jSON(), "code")) {
                        JSONUtil.getLong(response.jSON(), "data").longValue();

                        if (dialog != null)
                            dialog.dismiss();

                        tvCommit.setClickable(false);
                    }
                    Toast.makeText(ReleaseOtherActivity.this,
                            JSONUtil.getString(response.jSON(), "message"),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the text fields of the edited listing once the pictures are saved. Code 776 closes the
     * dialog and disables commit, and the server message is always shown.
     */
    private void modifySecondGoods() {
        Map<String, Object> params = getParams(true);
        if (params == null) {
            if (dialog != null)
                dialog.dismiss();
            return;
        }
        String url=MyProperUtil.getUrl(this, "modify_second_goods");
        DhNet net = new DhNet(url, params);
        net.doPost(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (776 == JSONUtil.getInt(response.jSON(), "code")) {
                    dialog.dismiss();
                    tvCommit.setClickable(false);
                }
                Toast.makeText(ReleaseOtherActivity.this, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void transfer(Response response, Integer what) {
                super.transfer(response, what);
                if (what == NetTask.TRANSFER_NONET) {
                    // No network queues mHandler message 1 after 10 ms, which reruns this method
                    // until the third attempt.
                    mHandler.sendEmptyMessageDelayed(1, 10);
                } else {
                    // Any transfer result other than TRANSFER_NONET resets the shared retry
                    // counter, so a later failure starts again from zero.
                    netRequestCount = 0;
                }
            }
        });
    }

    /**
     * Checks name, price, contact and phone in that order. The first empty field shows a toast,
     * gets focus, and makes the method return null. The result's "data" entry holds the whole
     * payload as one JSON string.
     */
    private Map<String, Object> getParams(boolean isModify) {
        Map<String, Object> goods = new HashMap<>();
        Map<String, Object> params = null;
        goods.put("uid", AppContext.uid);
        String name = etTitle.getText().toString().trim();
        if (isEmpty(name)) {
            Toast.makeText(this, R.string.goods_name_null, Toast.LENGTH_SHORT)
                    .show();
            etTitle.requestFocus();
            return params;
        }
        goods.put("name", name);

        String price = etPrice.getText().toString().trim();
        if (isEmpty(price)) {
            Toast.makeText(this, R.string.goods_price_null, Toast.LENGTH_SHORT)
                    .show();
            etPrice.requestFocus();
            return params;
        }
        goods.put("price", price);
        goods.put("description", etDescription.getText().toString().trim());
        // The remark is sent in both modes, including when the item is for sale.
        goods.put("remark", etCon.getText().toString().trim());
        goods.put("catalog1", getCategory(categoryType));
        if (catalog2 != null) {
            goods.put("catalog2", catalog2);
        }
        // Turns the list index back into the server scale, for example index 2 (八成新) is sent as 8.
        goods.put("rolex", 10 - rolex);
        goods.put("stock", 1);
        goods.put("campusId", AppContext.campusId);

        String contack = etContact.getText().toString().trim();
        if (isEmpty(contack)) {
            Toast.makeText(this, R.string.goods_contact_null,
                    Toast.LENGTH_SHORT).show();
            etContact.requestFocus();
            return params;
        }
        goods.put("contack", contack);
        String phonenum = etPhonenum.getText().toString().trim();
        if (isEmpty(phonenum)) {
            Toast.makeText(this, R.string.goods_phonenum_null,
                    Toast.LENGTH_SHORT).show();
            etPhonenum.requestFocus();
            return params;

        }
        goods.put("phonenum", phonenum);
        goods.put("editor", AppContext.uid);

        JSONObject json;
        // Add mode wraps goods together with the list of picture names, and an empty list aborts
        // with a toast. Edit mode sends goods alone with its id, because the pictures go through
        // modifyGoodsImages instead.
        if (!isModify) {
            Map<String,Object> map=new HashMap<>();
            map.put("goods", goods);
            //获取图片名
            List<String> picNameList = new ArrayList<String>();
            for (ImageBean img: imageList) {
                picNameList.add(img.getRemoteName());
            }
            //验证图片是否存在
            if(picNameList.size() > 0){
                map.put("pictures", picNameList);
                json = new JSONObject(map);
            }else{
                Toast.makeText(this, R.string.t_pic_null,
                        Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return params;
            }
        } else {
            goods.put("id", gid);
            json = new JSONObject(goods);
        }
        params = new HashMap<>();
        params.put("data", json.toString());
        return params;
    }

    /**
     * 初始化小分类
     */
    private void initCatalog2Li() {
        if ("自行车".equals(categoryType)) {
            catalog2Li.add("代步车");
            catalog2Li.add("山地车");
            catalog2Li.add("公路车");
            catalog2Li.add("电动车");
        } else if ("图书".equals(categoryType)) {
            catalog2Li.add("教材教辅");
            catalog2Li.add("考试资料");
            catalog2Li.add("课外阅读");
        } else if ("文体用品".equals(categoryType)) {
            catalog2Li.add("健身器材");
            catalog2Li.add("球类");
            catalog2Li.add("乐器");
            catalog2Li.add("卡牌");
        } else if ("数码产品".equals(categoryType)) {
            catalog2Li.add("手机");
            catalog2Li.add("台式机");
            catalog2Li.add("笔记本");
            catalog2Li.add("平板");
            catalog2Li.add("相机");
        } else if ("生活用品".equals(categoryType)) {
            catalog2Li.add("小家具");
            catalog2Li.add("小家电");
            catalog2Li.add("箱包");
            catalog2Li.add("装饰");
        } else if ("零食水果".equals(categoryType)) {
            catalog2Li.add("零食");
            catalog2Li.add("水果");
        } else if ("家乡特产".equals(categoryType)) {
            catalog2Li.add("特产");
        }
        catalog2Li.add("其他");
    }

    /**
     * Reverse of getCategory for codes 1 to 7. Any other value leaves categoryType as it was.
     */
    private void initCatalog1() {
        if(catalog1==1){
            categoryType="图书";
        }else if(catalog1==2){
            categoryType="自行车";
        }else if(catalog1==3){
            categoryType="数码产品";
        }else if(catalog1==4){
            categoryType="生活用品";
        }else if(catalog1==5){
            categoryType="文体用品";
        }else if(catalog1==6){
            categoryType="零食水果";
        }else if(catalog1==7){
            categoryType="家乡特产";
        }
    }

    /**
     * Positions 0–8, from newest to oldest; the server gets 10 minus the position (10 is 全新).
     */
    private void initRolex() {
        rolexLi.add("全新");
        rolexLi.add("九成新");
        rolexLi.add("八成新");
        rolexLi.add("七成新");
        rolexLi.add("六成新");
        rolexLi.add("五成新");
        rolexLi.add("四成新");
        rolexLi.add("三成新");
        rolexLi.add("二成新");
    }

    /**
     * Returns the slot views in display order, so list index j is slot j + 1.
     */
    private List<ImageView> getImageList() {
        List<ImageView> list = new ArrayList<>();
        list.add(ivImage1);
        list.add(ivImage2);
        list.add(ivImage3);
        list.add(ivImage4);
        list.add(ivImage5);
        return list;
    }

}
