/*
 * Lets the user pick a university and campus, then hands the chosen university back to the caller
 * as a result. The province, city and school rows each POST a request and show the returned names
 * in a dropdown popup anchored under the row. A pick in a higher level clears the levels below it.
 * Separately, typing in the university field fetches up to five suggestions, and focusing the
 * campus field fetches that university's campuses. Picks update the shared fields chosenUniversity
 * and campusId and the preference object. The preference object is committed only when Finish is
 * pressed with a university chosen.
 */
package com.fenrotia.enet.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.GroupAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.app.AppManager;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two layouts' worth of views: the typed search (university and campus fields with their
 * suggestion lists) and the province/city/school dropdown rows.
 */
public class SearchUniversityActivity extends BaseAct{

	/*
	 * @description 学校和校区的搜索布局
	 */
	@InjectView(id = R.id.id_set_school_school)
	private EditText etUniversity;
	/**
	 * Focusing this field triggers the campus fetch, and leaving it validates the typed name
	 * against the fetched list.
	 */
	@InjectView(id = R.id.id_set_school_campus)
	private EditText etCampus;
	@InjectView(id = R.id.id_set_school_school_lv)
	private ListView lvUniversity;
	@InjectView(id = R.id.id_set_school_campus_lv)
	private ListView lvCampus;
	
	private ArrayAdapter<String> universityAdapter;
	private ArrayAdapter<String> campusAdapter;
	
	/**
	 * Both ArrayAdapters wrap these lists directly, so the fetch callbacks change the lists in
	 * place and then call notifyDataSetChanged.
	 */
	private List<String> universityList = new ArrayList<String>();
	private List<String> campusList = new ArrayList<String>();
	/**
	 * Parallel to campusList: index i in both lists refers to the same campus, because a
	 * successful response clears both and adds to them in the same loop.
	 */
	private List<Long> campusIdList = new ArrayList<Long>();
	
	/**
	 * Trimmed university text of the last suggestion request that succeeded; afterTextChanged
	 * skips the request when the current text equals it.
	 */
	private String lastFetchedUniversity = "";
	/**
	 * Null until a campus row is tapped, and set back to null when a typed campus name is
	 * rejected.
	 */
	private Long campusId;
	
	private Resources resources;
	
	/*
	 * @description 搜索学校的布局
	 */
	// 返回
	@InjectView(id = R.id.search_university_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;
	//完成
	@InjectView(id = R.id.search_university_txt_finish, click = "onClickCallBack")
	private TextView finishTextView;
	
	//省份选择
	@InjectView(id = R.id.search_university_linear_provice, click = "onClickCallBack")
	private LinearLayout proviceLayout;
	/**
	 * Shows the province; initView seeds it from the loaded preference, and popup picks overwrite
	 * it.
	 */
	@InjectView(id = R.id.search_university_txt_provice)
	private TextView proviceTextView;
	
	/**
	 * Reused for every province popup; it is replaced only when a successful response carries at
	 * least one name.
	 */
	private List<String> proviceList = new ArrayList<String>();
	
	//城市选择
	@InjectView(id = R.id.search_university_linear_city, click = "onClickCallBack")
	private LinearLayout cityLayout;
	@InjectView(id = R.id.search_university_txt_city)
	private TextView cityTextView;
	
	/**
	 * Cleared on every successful city response, so an empty result opens an empty popup.
	 */
	private List<String> cityList = new ArrayList<String>();
	
	//学校选择
	@InjectView(id = R.id.search_university_linear_school, click = "onClickCallBack")
	private LinearLayout universityLayout;
	@InjectView(id = R.id.search_university_txt_school)
	private TextView universityTextView;
	
	/**
	 * Filled by the school dropdown request; an empty result shows a toast instead of a popup.
	 */
	private List<String> universityOfCityList = new ArrayList<String>();
	/**
	 * Set by a school popup pick or by tapping a suggestion, cleared when the province or city
	 * changes; Finish requires it to be non-null and non-empty.
	 */
	private String chosenUniversity;
	
	// 声明一个弹出框对象
	private PopupWindow popupWindow;
	
	/**
	 * Holds the province, city, university and campusId values; the field edits in this class
	 * reach storage only through commit on Finish.
	 */
	@Inject
	CusPerference perference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchuniversity);
		// Must run before initView, which copies perference.provice and perference.city into the
		// rows.
		perference.load();
		resources = getResources();
		initView();
	}
	
	/**
	 * Wires the typed-search views; one item listener serves both lists and tells them apart by
	 * the list id.
	 */
	public void initView(){
		proviceTextView.setText(perference.provice);
		cityTextView.setText(perference.city);
		etUniversity.addTextChangedListener(new MyTextWatcher());
		etCampus.setOnFocusChangeListener(new MyOnFocusChangeListener());
		universityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, universityList);
		campusAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, campusList);
		lvUniversity.setAdapter(universityAdapter);
		lvCampus.setAdapter(campusAdapter);
		MyOnItemClickListener itemClickListener = new MyOnItemClickListener();
		lvUniversity.setOnItemClickListener(itemClickListener);
		lvCampus.setOnItemClickListener(itemClickListener);
	}
	
	//点击事件
	public void onClickCallBack(View v){
		// Used as result data only by the back and Finish branches; the dropdown branches ignore
		// it.
		Intent intent = new Intent(this, HomeActivity.class);
		switch (v.getId()) {
		//返回
		case R.id.search_university_linear_back:
			// Back returns the university extra the caller passed in, so the caller keeps its
			// earlier value unchanged.
			intent.putExtra("university", getIntent().getStringExtra("university"));
			setResult(RESULT_OK, intent);
			finish();
			break;
		//完成
		case R.id.search_university_txt_finish:
			// Because "".equals(null) is false, the null check still runs; for example
			// chosenUniversity null gives false and shows the toast.
			if(!"".equals(chosenUniversity) && null != chosenUniversity){
				perference.university = chosenUniversity;
				perference.commit();
				// Copies whatever campusId the preference holds, which a campus tap in this screen
				// may have just set.
				AppContext.campusId = perference.campusId;
				intent.putExtra("university", chosenUniversity);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Toast.makeText(this, "您还未选择学校！", Toast.LENGTH_SHORT).show();
			}
			break;
		//点击下拉
		case R.id.search_university_linear_provice:
			// Every tap re-fetches the list, and only when the network check passes; otherwise the
			// check has already opened the network dialog.
			if(checkNetworkState()){
				getProvinceList();
			}
			break;
		case R.id.search_university_linear_city:
			if(checkNetworkState()){
				// A city list needs a province, so an empty province text makes the tap do
				// nothing.
				if(!"".equals(proviceTextView.getText().toString())){
					getCityList(proviceTextView.getText().toString());
				}
			}
			break;
		case R.id.search_university_linear_school:
			if(checkNetworkState()){
				// A city text still showing the placeholder means no city was picked since the
				// last province change, so the request is refused.
				if("".equals(proviceTextView.getText().toString()) || "点击下拉".equals(cityTextView.getText().toString())){
					Toast.makeText(this, "您还未选择城市!", Toast.LENGTH_SHORT).show();
				}else {
					getUniversityList(proviceTextView.getText().toString(), cityTextView.getText().toString());
				}
			}
			break;
		default:
			break;
		}
	}
	
	//获取省份列表
	void getProvinceList(){
		// The province request sends no parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		Properties res = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebugHost.properties");
        Properties urls = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebug.properties");
		// The endpoint is the Host property from one properties file joined with the path property
		// from another.
		String url = res.getProperty("Host")+urls.getProperty("getProvinceList");
		DhNet dhNet = new DhNet(url);
		dhNet.addParams(map).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jb=response.jSON();
				Log.e("responseString",response.plain());
				// The code is compared as a string; "16" marks success for this endpoint, and any
				// other code shows the server's message.
				if("16".equals(JSONUtil.getString(jb, "code"))){
					JSONArray nameArray = response.jSONArrayFrom("data.provinceList");
					// Clearing only on a non-empty array means an empty result keeps the previous
					// provinces and reopens them.
					if(nameArray.length() > 0){
						proviceList.clear();
					}
					// An element that fails to read is logged and skipped, and the remaining
					// elements are still added.
					for(int i=0; i<nameArray.length(); i++){
						try {
							proviceList.add(nameArray.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					initPopWindow(proviceLayout, proviceList, proviceTextView);
				}else{
					Toast.makeText(SearchUniversityActivity.this, JSONUtil.getString(jb, "message"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//获取城市列表
	void getCityList(String province){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("province", province);
		Properties res = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebugHost.properties");
        Properties urls = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebug.properties");
		String url = res.getProperty("Host")+urls.getProperty("getCityList");
		DhNet dhNet = new DhNet(url);
		dhNet.addParams(map).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}
			
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jb=response.jSON();
				Log.e("responseString",response.plain());
				// "17" marks a successful city response.
				if("17".equals(JSONUtil.getString(jb, "code"))){
					JSONArray nameArray = response.jSONArrayFrom("data.cityList");
					cityList.clear();
					for(int i=0; i<nameArray.length(); i++){
						try {
							cityList.add(nameArray.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					initPopWindow(cityLayout, cityList, cityTextView);
				}else{
					Toast.makeText(SearchUniversityActivity.this, JSONUtil.getString(jb, "message"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//获取学校列表
	void getUniversityList(String province, String city){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("province", province);
		map.put("city", city);
		Properties res = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebugHost.properties");
        Properties urls = MyProperUtil
				.getProperties(SearchUniversityActivity.this, "appConfigDebug.properties");
		String url = res.getProperty("Host")+urls.getProperty("getUniversityList");
		DhNet dhNet = new DhNet(url);
		dhNet.addParams(map).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}
			
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jb=response.jSON();
				Log.e("responseString",response.plain());
				// "18" marks a successful school response.
				if("18".equals(JSONUtil.getString(jb, "code"))){
					JSONArray nameArray = response.jSONArrayFrom("data.universityList");
					universityOfCityList.clear();
					for(int i=0; i<nameArray.length(); i++){
						try {
							universityOfCityList.add(nameArray.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(universityOfCityList.size()>0){
						initPopWindow(universityLayout, universityOfCityList, universityTextView);
					}else {
						Toast.makeText(SearchUniversityActivity.this, "未查询到数据！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(SearchUniversityActivity.this, JSONUtil.getString(jb, "message"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 初始化一个pop窗口
	 */

	private void initPopWindow(LinearLayout layout, final List<String> items, final TextView textView) {
		/**
		 * 初始化PopupWindow
		 */
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.class_pop_item, null, false);

		// 获取主色值
		int color = getResources().getColor(R.color.app_style);

		// The root view takes the app colour, and the transparent popup background set below lets
		// it show.
		contentView.setBackgroundColor(color);

		// 宽度写成LinearLayout的getWidth
		popupWindow = new PopupWindow(contentView, layout.getWidth(),
				LayoutParams.WRAP_CONTENT);

		// 设置popwindow里面的ListView
		ListView listView = (ListView) contentView
				.findViewById(R.id.list);

		// The list uses a GroupAdapter over the same list the caller filled, so the rows shown are
		// that list's current items.
		GroupAdapter adapter = new GroupAdapter(
				context,
				items,
				getResources().getColor(R.color.app_style));
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);

		// Each call builds a new PopupWindow and stores it in the field, and this listener
		// dismisses through that field.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the value already shown changes nothing and only closes the popup.
				if (!textView.getText().toString().trim()
						.equals(items.get(position))) {
					textView.setText(items.get(position));
					// The TextView is matched by identity to decide which level was picked and
					// which lower levels to reset.
					if(textView == proviceTextView){
						perference.provice = textView.getText().toString();
						// A new province invalidates the city and school, so the city is emptied
						// in the preference and both rows show the placeholder again.
						perference.city = "";
						cityTextView.setText("点击下拉");
						universityTextView.setText("点击下拉");
						// 学校跟着省份、城市清空，要重新选
						chosenUniversity = null;
					}else if(textView == cityTextView){
						// A new city keeps the province but resets the school row and
						// chosenUniversity.
						perference.city = textView.getText().toString();
						universityTextView.setText("点击下拉");
						chosenUniversity = null;
					}else if(textView == universityTextView){
						chosenUniversity = textView.getText().toString();
					}
				}
				popupWindow.dismiss();

			}
		});

		// 下面这两个一定要设置，要不然点击屏幕其它地方和点击回退键都不能回去
		// ColorDrawable(0) is fully transparent, so only contentView's colour shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Focusable lets the popup take the back key and outside touches.
		popupWindow.setFocusable(true);

		/**
		 * 以下拉的方式显示，并且可以设置显示的位置
		 */
	
		
		popupWindow.showAsDropDown(layout);

	}
	
	/**
	 * 设置网络
	 */
	private void setNetwork() {
		// Shown when no usable network is found; one button restarts the app and the other leaves
		// this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("网络提示信息");
		builder.setMessage("网络不可用，如果继续，请先设置网络进行重启！");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				// Extra ltp=1 goes to the start activity that the alarm will launch.
				Intent intent = new Intent(SearchUniversityActivity.this,AppStartActivity.class); // 要启动的Activity
				intent.putExtra("ltp", 1);
				// 创建重新启动Activity的PendingIntent
				PendingIntent restartIntent = PendingIntent.getActivity(
						SearchUniversityActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// 退出程序
				// 通过AlarmManager定时启动PendingIntent
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				// An RTC alarm one second ahead fires the PendingIntent after the process below
				// has been killed, starting the app again.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
						restartIntent); // 1秒钟后重启应用
				// All tracked activities are finished before the process is killed.
				AppManager.getAppManager().finishAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				// Cancel closes only this activity and leaves the app running.
				finish();

			}
		});

		builder.create();
		builder.show();
	}

	/**
	 * Returns false when there is no active network or it is not available, and in that case also
	 * opens the network dialog.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		if (!flag) {
			setNetwork();
		}
		return flag;
	}
	
	/**
	 * Fetches campuses on focus gain and checks the typed campus on focus loss.
	 */
	private class MyOnFocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				lvCampus.setVisibility(View.VISIBLE);
				getCampusList();
			}else {
				String campusName = etCampus.getText().toString().trim();
				// A campus name typed by hand that is not in the fetched list is rejected.
				// campusId goes back to null and focus is forced back. That refocus fires this
				// listener with hasFocus true, so the list is fetched again. An empty campus may
				// be left, so the university can still be changed.
				if (!"".equals(campusName) && !campusList.contains(campusName)) {
					Toast.makeText(SearchUniversityActivity.this, resources.getString(R.string.t_school_null),
							Toast.LENGTH_SHORT).show();
					campusId = null;
					etCampus.setText("");
					etCampus.requestFocus();
					lvCampus.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Looks up campuses by the trimmed text of the university field, which may differ from
		 * chosenUniversity if the text was edited after a pick.
		 */
		private void getCampusList(){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("university", etUniversity.getText().toString().trim());
			String url = MyProperUtil.getUrl(SearchUniversityActivity.this, "get_c");
			// A GET with a progress dialog using the apply-network string; the response handler
			// acts only on code 185.
			DhNet dhNet = new DhNet(url,map);
			dhNet.doGet(true, resources.getString(R.string.dialog_network_apply), new NetTask(SearchUniversityActivity.this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jo = response.jSON();
					if (185 == JSONUtil.getInt(jo, "code")) {
						campusList.clear();
						campusIdList.clear();
						JSONArray ja = JSONUtil.getJSONArray(jo, "data");
						try {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject temp = ja.getJSONObject(i);

								campusList.add(temp.getString("campus"));
								campusIdList.add(temp.getLong("id"));
							}
							// Runs after the loop, so the campus list view is refreshed once with
							// all the rows.
							campusAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Handles taps in both the university suggestion list and the campus list.
	 */
	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The two lists are told apart by view id, so any other list reaching this listener
			// falls to default and does nothing.
			switch (parent.getId()) {
			case R.id.id_set_school_school_lv:
				chosenUniversity = universityList.get(position);
				// setText fires MyTextWatcher again with the chosen name. That name is compared
				// with lastFetchedUniversity, the last fetched query.
				etUniversity.setText(chosenUniversity);
				lvUniversity.setVisibility(View.GONE);
				break;
			case R.id.id_set_school_campus_lv:
				etCampus.setText(campusList.get(position));
				// Taken from the parallel id list at the same position as the name.
				campusId = campusIdList.get(position);
				lvCampus.setVisibility(View.GONE);
				// Written to the preference now but stored only if Finish commits it.
				perference.campusId = campusId;
				break;

			default:
				break;
			}
		}

	}

	private class MyTextWatcher implements TextWatcher {

		/**
		 * Trimmed text captured in onTextChanged, read by afterTextChanged and by the suggestion
		 * response.
		 */
		private String universityName;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i("SchoolSetActivity", "onTextChanged-s" + s);
			universityName = s.toString().trim();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("SchoolSetActivity", "afterTextChanged-s");

			// lastFetchedUniversity only moves forward after a response with code 183. A failed request,
			// or a different code, leaves the text still differing from it, so the next edit
			// requests the same name again.
			if (!lastFetchedUniversity.equals(universityName)) {
				// The list is shown before the response arrives, so it first displays the previous
				// suggestions.
				lvUniversity.setVisibility(View.VISIBLE);
				getUniversitySuggestions(universityName);
			}
		}
		
		private void getUniversitySuggestions(String name){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("university", name);
			// The request asks for a page of 5 suggestions.
			map.put("pageSize", 5);
			String url = MyProperUtil.getUrl(SearchUniversityActivity.this, "get_u");
			DhNet dhNet = new DhNet(url, map);
			dhNet.doGet(true, resources.getString(R.string.dialog_network_apply), new NetTask(SearchUniversityActivity.this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jo = response.jSON();
					// 183 is compared as an int; only then are the suggestions replaced and
					// lastFetchedUniversity moved forward.
					if (183 == JSONUtil.getInt(jo, "code")) {
						universityList.clear();
						JSONArray ja = JSONUtil.getJSONArray(jo, "data");
						try {
							for (int i = 0; i < ja.length(); i++) {
								universityList.add(ja.getString(i));
							}
							universityAdapter.notifyDataSetChanged();
							// Set only after every element is read; a JSONException skips it, so
							// the same text is requested again on the next edit.
							lastFetchedUniversity = universityName;
						} catch (JSONException e) {
							Log.i("SchoolSetActivity", "getU-jsonException--" + e);
							e.printStackTrace();
						}
					}
				}
			});
		}

	}
}
