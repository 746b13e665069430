/*
 * Takes the scanned ISBNs passed in the starting intent and looks them all up with one POST. Each
 * book found becomes an editable row whose bean is held in the static dataList. When the release
 * button is pressed, every row is checked for its required fields and then each book is posted on
 * its own; all of those replies share the counters count and size. Once count reaches size, the
 * accepted rows move from dataList into lastList and the list is redrawn, or the screen closes if
 * every book was accepted. A receiver for REFRESHBOOKEDIT, registered in onCreate and unregistered
 * in onDestroy, redraws the rows when edits are broadcast.
 */
package com.fenrotia.enet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.BatchReleaseAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.BookBean;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.MyProperUtil;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchReleaseActivity extends BaseAct{
	/**
	 * lookupReplies counts finished ISBN lookups; count counts finished release replies, and size is
	 * the number of books sent, which count must reach before a batch is settled.
	 */
	private int lookupReplies,count,size;
    /**
     * ISBN strings from the "isbnList" intent extra; onCreate replaces this initial empty list
     * before loadData reads it.
     */
    private List<String> list = new ArrayList<String>();
	/**
	 * Static, so the list outlives this instance; initView replaces it with a fresh list each time
	 * the screen is created, and the adapter is bound to that same list object.
	 */
	public static List<BookBean> dataList;
	/**
	 * Collects the beans that the server accepted, so they can be removed from dataList by object
	 * rather than by index.
	 */
	public static List<BookBean> lastList;
	/**
	 * Row indexes of books whose release reply carried the success code, in the order the replies
	 * arrived.
	 */
	public List<Integer> acceptedPositions;

	private Receiver receiver;
	BatchReleaseAdapter adapter;
	@InjectView(id=R.id.batch_release_list_body)
	private ListView listView;
    @InjectView(click="onClickCallBack",id=R.id.batch_release_linear_back)
    private LinearLayout backLayout;
    @InjectView(click="onClickCallBack",id=R.id.batch_release_txt_batch_release)
    private TextView commitTextView;

	@Inject
	CusPerference cusperfernce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The receiver is created before registerReceiver below so that onDestroy can unregister
		// the same object.
		receiver=new Receiver();
		setContentView(R.layout.act_batch_release);
		list=getIntent().getStringArrayListExtra("isbnList");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppContext.REFRESHBOOKEDIT);
		registerReceiver(receiver, intentFilter);
		
        cusperfernce.load();
        initView();
        loadData();
	}
	/**
	 * Must run before loadData, because the lookup callbacks add to dataList and call the adapter
	 * built here.
	 */
	public void initView(){
		
		dataList = new ArrayList<BookBean>();
		lastList = new ArrayList<BookBean>();
		acceptedPositions=new ArrayList<Integer>();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long id) {
				Intent intent = new Intent();
			}
		});

		adapter = new BatchReleaseAdapter(this,dataList);
		listView.setAdapter(adapter);
	}
	/**
	 * Back closes the screen. Release either sends the user to log in (loginTo 2) when
	 * AppContext.uid is empty, or validates and posts every row.
	 */
	public void onClickCallBack(View view){
        switch (view.getId()) {
		case R.id.batch_release_linear_back:
			finish();
			break;
		case R.id.batch_release_txt_batch_release:
			if("".equals(AppContext.uid)){
                Intent intent=new Intent(this, LoginActivity.class);
                intent.putExtra("loginTo", 2);
                startActivity(intent);
			}
			else{
					// The number of rows is saved in size before any request goes out, so each
					// reply can compare its running count against it.
					size=dataList.size();
				if(size>0&&isRelease(dataList)){
					startProgressDialog(this);
					for(int i=0;i<size;i++){
						Log.e("string",dataList.get(i).getImageUrl().size()+"");
						int lengh=dataList.get(i).getImageUrl().size();
						// Calls setImageUrl("0") once for each missing picture slot up to four;
						// for example, a book with one image gets three calls, and the slots read
						// by get(0) to get(3) below are then filled.
						for(int j=0;j<4-lengh;j++){
							//空位传“0”过去
							dataList.get(i).setImageUrl("0");
						}
						Log.e("string",dataList.get(i).getImageUrl().toString());
						// Each book is posted with catalog1 "1", stock "1" and a fifth picture of
						// "0"; the index i is passed so that the callback can record which row the
						// reply belongs to.
						addBooks(AppContext.uid,dataList.get(i).getTitle(),dataList.get(i).getPrice(),dataList.get(i).getSummary(),
								"1",getCategory(dataList.get(i).getCategory()),getRolex(dataList.get(i).getRolex()),"1",dataList.get(i).getContactName(),dataList.get(i).getContactNum(),
								dataList.get(i).getImageUrl().get(0),dataList.get(i).getImageUrl().get(1),dataList.get(i).getImageUrl().get(2),
								dataList.get(i).getImageUrl().get(3),"0",dataList.get(i).getPublisher(),dataList.get(i).getAuthor(),dataList.get(i).getPublishTime(), i,
								dataList.get(i).getRemark());
					}
				}
				else{
					Toast.makeText(context, "亲～您发布的商品中还有必填信息未填写，请填写好了再发布！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	/**
	 * 加载批量扫描下来有效书记数据
	 */
	public void loadData(){
		// Joins the ISBNs into one comma-separated string: for ["a","b"] the buffer holds ",a,b"
		// and substring(1) drops the leading comma to give "a,b". With an empty list no request is
		// sent.
		startProgressDialog(this);
		StringBuffer isbn=new StringBuffer();
	    for (int i=0;i<list.size();i++){
			isbn.append(","+list.get(i));
	    }
	    if(list.size()>0){
	    	getInfoByIsbn(isbn.toString().substring(1));
	    }
	}
	
	/**
	 * 发布功能
	 * @param uuid
	 * @param name
	 * @param price
	 * @param description
	 * @param catalog1
	 * @param catalog2
	 * @param rolex
	 * @param stock
	 * @param contack
	 * @param phonenum
	 * @param poctrue1
	 * @param poctrue2
	 * @param poctrue3
	 * @param poctrue4
	 * @param poctrue5
	 * @param press
	 * @param author
	 * @param pressTime
	 */
    void addBooks(String uuid, String name, String price, String description, String catalog1, String catalog2, String rolex, String stock, 
    		String contack, String phonenum, String poctrue1, String poctrue2, String poctrue3, String poctrue4, String poctrue5,String press,String author,String pressTime,final int position
    		, String remark){
		// Builds the body {"goods":{...},"pictures":[five entries]}, turns it into JSON, and posts
		// it as the single form field "data". campusId is taken from AppContext, not from the
		// parameters.
		Map<String,Object>goods=new HashMap<String,Object>();
		goods.put("uid",uuid);
		goods.put("name",name);
		goods.put("price",price);
		goods.put("description",description);
		goods.put("catalog1",catalog1);
		goods.put("catalog2",catalog2);
		goods.put("rolex",rolex);
		goods.put("stock",stock);
		goods.put("campusId",AppContext.campusId);
		goods.put("contack",contack);
		goods.put("phonenum",phonenum);
		goods.put("press",press);
		goods.put("author",author);
		goods.put("pressTime",pressTime);
		goods.put("remark",remark);
		Map<String,Object> data=new HashMap<String,Object>();
		data.put("goods", goods);
		List<String>pictures=new ArrayList<String>();
		pictures.add(poctrue1);
		pictures.add(poctrue2);
		pictures.add(poctrue3);
		pictures.add(poctrue4);
		pictures.add(poctrue5);
		data.put("pictures", pictures);
		JSONObject json=new JSONObject(data);
		Map<String,Object>params=new HashMap<String,Object>();
		params.put("data", json.toString());
		// The URL is the "Host" property from one properties file followed by the
		// "add_second_goods" path from another.
		String urlString=MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty("Host")+
				MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty("add_second_goods");
		DhNet net=new DhNet(urlString);
		net.addParams(params).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {// 出错处理
				super.onErray(response);
				// A failed request still counts as a reply; otherwise count could never reach size
				// and the dialog would stay open.
				count++;
				if(count==size){
					stopProgressDialog();
					// Converts the accepted positions to beans while the indexes still point at
					// the right rows.
					for(int i=0;i<acceptedPositions.size();i++){
						lastList.add(dataList.get(acceptedPositions.get(i)));
					}
					// As in doInUI: accepted books leave the list and acceptedPositions starts empty again.
					acceptedPositions.clear();
					dataList.removeAll(lastList);
					//更新数据
					adapter.setData(lastList);
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
					count=0;
				}
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				// "764" is the success code; only then is the row recorded in acceptedPositions.
				if("764".equals(JSONUtil.getString(response.jSON(), "code"))){
					// Both branches increment count once, so every reply is counted exactly once
					// whatever its code.
					count++;
					//记录发送成功的位置
					acceptedPositions.add(position);
					// Only when every book sent was accepted: home is flagged for refresh and the
					// screen finishes.
					if(acceptedPositions.size()==size){
						AppContext.isRefreshHome=true;
						finish();
					}
					Toast.makeText(BatchReleaseActivity.this, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();
				}else{
					count++;
					Toast.makeText(BatchReleaseActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
				}
				// Runs after the last reply of the batch. count is reset to zero so that a later
				// release press starts a new tally.
				if(count==size){
					count=0;
					// Positions are turned into beans before removeAll, because removing rows
					// shifts the indexes held in acceptedPositions.
					for(int i=0;i<acceptedPositions.size();i++){
						lastList.add(dataList.get(acceptedPositions.get(i)));
					}
					acceptedPositions.clear();
					dataList.removeAll(lastList);
					//更新数据
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
					stopProgressDialog();
				}
			}
		});
    }
	/**
	 * 根据isbn号查询图书信息
	 * @param isbn
	 */
    void getBookDetailInfo(final String isbn){
		  // The URL is AppContext.GETBOOKINFOURL with the ISBN appended, fetched with GET.
		  String urlString = AppContext.GETBOOKINFOURL+isbn;
		  DhNet net = new DhNet(urlString);
		  Log.e("UrlString", "ulr = " + urlString);
		  net.doGet(new NetTask(context) {
			  @Override
			  public void onErray(Response response) {//出错处理
				  super.onErray(response);
				  Log.e("BatchRelease", "onErray");
				  Toast.makeText(BatchReleaseActivity.this.context, "无法获取该书本信息，请您手动进行编辑！", Toast.LENGTH_SHORT).show();
				  	
			  }
			  @Override
			  public void doInUI(Response response, Integer transfer) {
				  // A reply with no "msg" key is treated as a found book; any other reply adds
				  // nothing, but it still counts toward lookupReplies.
				  if(!response.jSON().has("msg")){
						BookBean bookBean=new BookBean();
						JSONArray data = response.jSONArrayFrom("author");
						StringBuffer strBuff = new StringBuffer();
						// Each author is followed by "、", so ["A","B"] becomes "A、B、". An entry
						// that cannot be read is skipped.
						for (int i = 0; i < data.length(); ++i) {
							try {
								strBuff.append(data.get(i).toString());
								strBuff.append("、");
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
					}
						bookBean.setAuthor(strBuff.toString());
						bookBean.setImageUrl(JSONUtil.getString(response.jSON(), "images.large"));
						bookBean.setTitle(JSONUtil.getString(response.jSON(), "title"));
						bookBean.setSummary(JSONUtil.getString(response.jSON(), "summary"));
						bookBean.setPublisher(JSONUtil.getString(response.jSON(), "publisher"));
						dataList.add(bookBean);
				  }
                  // Only doInUI increments this counter; once it equals the number of ISBNs, the
                  // dialog is closed and the rows are drawn.
                  lookupReplies++;
				  if(lookupReplies==list.size()){
					  stopProgressDialog();
						//更新数据
					  adapter.setData(dataList);
					  adapter.notifyDataSetChanged();
				  }
			  }
		  });
	}   
    /**
     * 根据isbn号查询图书信息
     * @param isbn
     */
    void getInfoByIsbn(final String isbn){
    	// Posts all the ISBNs in one request under "isbn", to the "getInfoByIsbn" path on the
    	// configured host.
    	Map<String,Object>map=new HashMap<String,Object>();
    	map.put("isbn", isbn);
		String urlString=MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty("Host")+
				MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty("getInfoByIsbn");
		DhNet net=new DhNet(urlString);
		net.addParams(map).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {//出错处理
				super.onErray(response);
				stopProgressDialog();
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// Code "33" marks success; the books are then read from data.bookInfo.
				if("33".equals(JSONUtil.getString(response.jSON(), "code"))){
					JSONArray bookArray=response.jSONArrayFrom("data.bookInfo");
					for(int i=0;i<bookArray.length();i++){
						try{
							BookBean bookBean=new BookBean();
							bookBean.setAuthor(bookArray.getJSONObject(i).getString("author"));
							bookBean.setImageUrl(bookArray.getJSONObject(i).getString("images"));
							bookBean.setTitle(bookArray.getJSONObject(i).getString("title"));
							bookBean.setSummary(bookArray.getJSONObject(i).getString("summary"));
							bookBean.setPublisher(bookArray.getJSONObject(i).getString("publisher"));
				            // Contact name and phone are filled from the logged-in user when one
				            // is known, so those required fields start out filled in.
				            if(AppContext.userInfoBean!=null){
				            	   bookBean.setContactName(AppContext.userInfoBean.getName());
				                   bookBean.setContactNum(AppContext.userInfoBean.getPhonenum());
				            }
							dataList.add(bookBean);
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(BatchReleaseActivity.this, "获取成功！", Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(BatchReleaseActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
				}
				// Runs on every successful reply, including a failure code, so the dialog is
				// always dismissed and the list shows whatever was parsed.
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
				stopProgressDialog();
			}
		});
    }
    /**
     * @param cate 类别
     * @return 将中文类别转换为相应的数字
     */
    public String getCategory(String cate) {
        // Maps the category label to its code, for example "考试资料" gives "2". Any other label,
        // including null, gives "0".
        return "全部图书".equals(cate) ? "0" :
                "教材辅导".equals(cate) ? "1" :
                        "考试资料".equals(cate) ? "2" :
                                "课外阅读".equals(cate) ? "3" : "0";
    }

    /**
     * @param rolex 新旧程度
     * @return 将新旧程度转化为数
     */
    public String getRolex(String rolex) {
        // Maps the condition label to a number, for example "三成新" gives "3" and "全新" gives "10".
        // Any unknown label gives "5".
        return "全新".equals(rolex) ? "10" :
                "一成新".equals(rolex) ? "1" :
                        "二成新".equals(rolex) ? "2" :
                                "三成新".equals(rolex) ? "3" :
                                        "四成新".equals(rolex) ? "4" :
                                                "五成新".equals(rolex) ? "5" :
                                                        "六成新".equals(rolex) ? "6" :
                                                                "七成新".equals(rolex) ? "7" :
                                                                        "八成新".equals(rolex) ? "8" :
                                                                                "九成新".equals(rolex) ? "9" : "5";
    }
    /**
     * 获取默认字符
     * @param value
     * @return
     */

    public String setDefault(String value) {
        // Returns "" in place of null, and any other value unchanged.
        return value == null ? "" : value;
    }
    /**
     * 接收广播， 刷新界面
     */
	class Receiver extends BroadcastReceiver {
        /**
         * Redraws the rows from the shared dataList, then removes the sticky broadcast so that it
         * is not delivered again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(AppContext.REFRESHBOOKEDIT.equals(action)){
            	adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                removeStickyBroadcast(intent);
            }
        }
    }
 /**
  * 判断相关信息是否可以发布
  * @param dataList
  * @return
  */
    public boolean isRelease(List<BookBean> dataList){
    	// Returns false at the first row that is missing a title, price, contact name or contact
    	// number, or that has no image; an empty list passes.
    	boolean isRightful=true;
    	for(int i=0;i<dataList.size();i++){
    		if(isEmpty(dataList.get(i).getTitle())||isEmpty(dataList.get(i).getPrice())
    				||isEmpty(dataList.get(i).getContactName())||isEmpty(dataList.get(i).getContactNum())
    				||BatchReleaseActivity.dataList.get(i).getImageUrl().size()==0
    				){
    			isRightful=false;
    			break;
    		}
    	}
    	return isRightful;
    }
    /**
     * 判断字符串是否为空或空字符串
     * @param value
     * @return
     */
    public boolean isEmpty(String value){
    	// True for null or "" only; a string of spaces counts as filled.
    	boolean isTure=false;
    	if(value==null||"".equals(value)){
    		isTure=true;
    	}
    	return isTure;
    }
}
