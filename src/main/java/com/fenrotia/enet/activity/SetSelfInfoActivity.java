/*
 * Lets the signed-in user view and edit the profile held in AppContext.userInfoBean. initView
 * copies the bean into the text views and into the fields sex, education and date. Each row opens
 * a choice dialog, the date dialog or an editor screen. Editor results come back through
 * onActivityResult by request code and are written into the text views. A new avatar goes camera
 * or gallery, then crop, then upload, and the upload's Handler stores the returned value in
 * avatar. Saving posts all of this, and the bean changes only on a success reply; the back row
 * compares the screen with the bean to decide whether to ask.
 */
package com.fenrotia.enet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.APIService;
import com.fenrotia.enet.utils.ImageLoader;
import com.fenrotia.enet.utils.MyProperUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.view.megwidget.CircleImageView;

import org.json.JSONObject;

public class SetSelfInfoActivity extends BaseAct{

	
	private PopupWindow popupWindow;
	
	/**
	 * Injected views with a click attribute route their taps to onClickCallBack, which tells them
	 * apart by view id; views with only an id are display targets filled by initView or by
	 * onActivityResult.
	 */
	@InjectView(click="onClickCallBack",id=R.id.set_selfinfo_linear_back)
	private LinearLayout backLayout;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_avatar)
	private LinearLayout avatarLayout;
	@InjectView(id=R.id.selfinfo_img_avatar)
	private CircleImageView selfinfo_img_avatar;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_nickname)
	private LinearLayout selfinfo_linear_selfinfo_nickname;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_nickname)
	private TextView selfinfo_txt_selfinfo_nickname;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_sex)
	private LinearLayout selfinfo_linear_selfinfo_sex;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_sex)
	private TextView selfinfo_txt_selfinfo_sex;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_school)
	private LinearLayout selfinfo_linear_selfinfo_school;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_school)
	private TextView selfinfo_txt_selfinfo_school;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_college)
	private LinearLayout selfinfo_linear_selfinfo_college;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_college)
	private TextView selfinfo_txt_selfinfo_college;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_major)
	private LinearLayout selfinfo_linear_selfinfo_major;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_major)
	private TextView selfinfo_txt_selfinfo_major;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_campus)
	private LinearLayout selfinfo_linear_selfinfo_campus;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_campus)
	private TextView selfinfo_txt_selfinfo_campus;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_phonenum)
	private LinearLayout  selfinfo_linear_selfinfo_phonenum;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_phonenum)
	private TextView selfinfo_txt_selfinfo_phonenum;
	/**
	 * Save button: its id is the case in onClickCallBack that calls modifyUserInfo with the
	 * current trimmed texts and avatar.
	 */
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_txt_selfinfo_finish)
	private TextView finishTextView;
	
	
	
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_education)
	private LinearLayout selfinfo_linear_selfinfo_education;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_education)
	private TextView selfinfo_txt_selfinfo_education;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_time)
	private LinearLayout selfinfo_linear_selfinfo_time;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_time)
	private TextView selfinfo_txt_selfinfo_time;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_addr)
	private LinearLayout selfinfo_linear_selfinfo_addr;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_addr)
	private TextView selfinfo_txt_selfinfo_addr;
	@InjectView(click="onClickCallBack",id=R.id.selfinfo_linear_selfinfo_beizhu)
	private LinearLayout selfinfo_linear_selfinfo_beizhu;
	@InjectView(id=R.id.selfinfo_txt_selfinfo_beizhu)
	private TextView selfinfo_txt_selfinfo_beizhu;
	
	/**
	 * Index into sexItem; initView uses the bean's value directly as the index, so it has to lie
	 * in 0..3, while doChangeSex only ever stores 0..2.
	 */
	private int sex;
	/**
	 * Boxed so that null can mean no education set; initView then leaves the text view untouched,
	 * and any non-null value indexes educationItem.
	 */
	private Integer education;
	/**
	 * Enrolment date in yyyy-MM-dd form when set by showDate, otherwise whatever the bean held;
	 * this field, not the text view, is what gets sent and compared.
	 */
	private String date;
	
	/**
	 * Index 3 is the cancel entry, which doChangeSex ignores so it is never stored as a sex value.
	 */
	private String[] sexItem =  new String[]{"保密","男","女", "取消"};
	/**
	 * Index 7 is the cancel entry; doChangeEducation stores only 0..6.
	 */
	final String[] educationItem = new String[]{"专科以下","专科","本科","硕士","博士","教职工","商户","取消"};
	private APIService apiService;
	/**
	 * Starts as the bean's photo value and is replaced by the string the upload handler receives.
	 */
	private String avatar;//头像的URL地址
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_set_selfinfo);
		
		// Only this read is guarded; initView reads the bean without a null check, so the screen
		// needs a populated bean to open.
		if(AppContext.userInfoBean!=null){
			avatar =  AppContext.userInfoBean.getPhoto();
		}
		imageLoader = ImageLoader.getIncetence(this);
		apiService= new APIService(SetSelfInfoActivity.this);
		
		initView();
	}
		
	
	public void initView(){
		// A photo value starting with "http" is loaded as-is; any other value is treated as a
		// relative path and prefixed with the filehost property, e.g. "a/b.jpg" becomes filehost +
		// "a/b.jpg".
		if(AppContext.userInfoBean.getPhoto()!=null){
			if(AppContext.userInfoBean.getPhoto().startsWith("http")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AppContext.userInfoBean.getPhoto(), selfinfo_img_avatar);
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty("filehost")+AppContext.userInfoBean.getPhoto(), selfinfo_img_avatar);
			}
		}
		
		// School, campus and address texts are not filled here.
		selfinfo_txt_selfinfo_nickname.setText(AppContext.userInfoBean.getName());
		sex = AppContext.userInfoBean.getSex();
		// Example: bean sex 1 shows sexItem[1]; sex also keeps the value so the back check sees no
		// change until the dialog picks another.
		selfinfo_txt_selfinfo_sex.setText(sexItem[sex]);
		selfinfo_txt_selfinfo_college.setText(AppContext.userInfoBean.getCollege());
		selfinfo_txt_selfinfo_major.setText(AppContext.userInfoBean.getMajor());
		education = AppContext.userInfoBean.getEducation();
		if(education!=null){
			selfinfo_txt_selfinfo_education.setText(educationItem[education]);
		}
		// Copied from the bean so the back check passes until the date dialog overwrites it.
		date = AppContext.userInfoBean.getSchoolTime();
		selfinfo_txt_selfinfo_time.setText(date);
		selfinfo_txt_selfinfo_phonenum.setText(AppContext.userInfoBean.getPhonenum());
		selfinfo_txt_selfinfo_beizhu.setText(AppContext.userInfoBean.getPublicInfo());
	}
	
    public void onClickCallBack(View view) {
    	// Shared by every editor row; each one sets its target class and extras before starting
    	// it.
    	Intent intent = new Intent();
    	switch(view.getId()){
    	// The screen closes straight away only if every compared field still equals the bean,
    	// using trimmed view text (date and education: their fields). Any difference asks whether
    	// to save first.
    	case R.id.set_selfinfo_linear_back:
    		//检测是否修改
    		if(	AppContext.userInfoBean.getName().equals(selfinfo_txt_selfinfo_nickname.getText().toString().trim()) &&
    			AppContext.userInfoBean.getSex()==sex &&
    			AppContext.userInfoBean.getCollege().equals(selfinfo_txt_selfinfo_college.getText().toString().trim()) &&
    			AppContext.userInfoBean.getMajor().equals(selfinfo_txt_selfinfo_major.getText().toString().trim()) &&
    			java.util.Objects.equals(AppContext.userInfoBean.getSchoolTime(), date) &&
    			java.util.Objects.equals(AppContext.userInfoBean.getEducation(), education) &&
    			AppContext.userInfoBean.getPhoto().equals(avatar)
    			){
    			finish();
    		} else{
    			dialog();
    		}
    		break;
    	// School and campus are read from their text views even though initView never fills them.
    	case R.id.selfinfo_txt_selfinfo_finish:
    		modifyUserInfo(AppContext.uid,
		   					selfinfo_txt_selfinfo_nickname.getText().toString().trim(),
		   					selfinfo_txt_selfinfo_school.getText().toString().trim(),
		   					selfinfo_txt_selfinfo_college.getText().toString().trim(),
		   					selfinfo_txt_selfinfo_campus.getText().toString().trim(),
		   					selfinfo_txt_selfinfo_major.getText().toString().trim(),
		   					avatar,
		   					selfinfo_txt_selfinfo_beizhu.getText().toString().trim());
    		break;
    	case R.id.selfinfo_linear_selfinfo_avatar:
    		doChangeAvatar();
    		break;
    	// The request code equals the type extra; the editor is expected to return the new text as
    	// the "content" extra, which onActivityResult case 0 writes back.
    	case R.id.selfinfo_linear_selfinfo_nickname:
	   		intent.setClass(this, SelfinfoEditActivity.class);
	   		intent.putExtra("type", 0);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_nickname.getText().toString().trim());
	   		intent.putExtra("title", "姓名修改");
	   		startActivityForResult(intent, 0);
    		break;
    	case R.id.selfinfo_linear_selfinfo_sex:
    		doChangeSex();
    		break;
    	case R.id.selfinfo_linear_selfinfo_school:
    		// Request code 1; the search screen returns the chosen name as the "university" extra.
    		Intent schoolIntent = new Intent(this,SearchUniversityActivity.class);
    		schoolIntent.putExtra("university", selfinfo_txt_selfinfo_school.getText().toString().trim());
	   		startActivityForResult(schoolIntent, 1);
    		break;
    	case R.id.selfinfo_linear_selfinfo_college:
	   		intent.setClass(this, SelfinfoEditActivity.class);
	   		intent.putExtra("type", 2);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_college.getText().toString().trim());
	   		intent.putExtra("title", "学院修改");
	   		startActivityForResult(intent, 2);
    		break;
    	case R.id.selfinfo_linear_selfinfo_campus:
	   		intent.setClass(this, SelfinfoEditActivity.class);
	   		intent.putExtra("type", 3);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_campus.getText().toString().trim());
	   		intent.putExtra("title", "校区修改");
	   		startActivityForResult(intent, 3);
    		break;
    	case R.id.selfinfo_linear_selfinfo_major:
    		intent.setClass(this, SelfinfoEditActivity.class);
	   		intent.putExtra("type", 4);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_major.getText().toString().trim());
	   		intent.putExtra("title", "专业修改");
	   		startActivityForResult(intent, 4);
    		break;
    	case R.id.selfinfo_linear_selfinfo_education:
    		doChangeEducation();
    		break;
    	case R.id.selfinfo_linear_selfinfo_time:
    		showDate(selfinfo_txt_selfinfo_time);
    		break;
    	// The phone row only shows a toast, so the phone number cannot be edited here.
    	case R.id.selfinfo_linear_selfinfo_phonenum:
    		Toast.makeText(SetSelfInfoActivity.this, "正在紧张施工。。。", Toast.LENGTH_SHORT).show();
    		break;
    	case R.id.selfinfo_linear_selfinfo_addr:
    		// Address and note rows open InfoEditActivity, while name, college, campus and major
    		// open SelfinfoEditActivity; both use the same type, content and title extras.
    		intent.setClass(this, InfoEditActivity.class);
	   		intent.putExtra("type", 5);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_addr.getText().toString().trim());
	   		intent.putExtra("title", "地址修改");
	   		startActivityForResult(intent, 5);
    		break;
    	case R.id.selfinfo_linear_selfinfo_beizhu:
    		intent.setClass(this, InfoEditActivity.class);
	   		intent.putExtra("type", 6);
	   		intent.putExtra("content", selfinfo_txt_selfinfo_beizhu.getText().toString().trim());
	   		intent.putExtra("title", "备注修改");
	   		startActivityForResult(intent, 6);
    		break;
    	}
	}
    
    /**
     * sex, education and date come from fields, not parameters, and campusId is the campus last
     * chosen in SearchUniversityActivity (AppContext.campusId). The whole map is sent as one JSON
     * string in the form field "data". The shared bean is updated and the screen closed only after
     * the reply; before that nothing local changes.
     */
    public void modifyUserInfo(String uid,final String name, String university, 
    		final String college,String campus, final String major,final String photo,String publicInfo){
		// Keys are the server's field names; sex, education and date are read from this activity's
		// fields at call time.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("name",name);
		map.put("photo",photo);
		map.put("sex",sex);
		map.put("campusId", AppContext.campusId);
		map.put("college", college);
		map.put("major", major);
		map.put("education",education);
		map.put("schoolTime", date);
		map.put("publicInfo", publicInfo);
	
		JSONObject json = new JSONObject(map);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("data", json.toString());
		
		// Full URL is the Host property from one properties file followed by the
		// user_modify_base_info path from the other.
		String url = MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty("Host")
					+MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty("user_modify_base_info");
		DhNet net = new DhNet(url);
		Log.e("XIaoxi", "notice ulr = " + url);
		
		// The post runs asynchronously and the callback receives the reply; until then the screen
		// stays open and editable.
		net.addParams(params).doPost(new NetTask(this){
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Only a reply whose code field equals the string "12" counts as success; any
				// other code shows a failure toast and keeps the screen open with the edits.
				if("12".equals(JSONUtil.getString(response.jSON(), "code"))){
					AppContext.userInfoBean.setName(name);
					AppContext.userInfoBean.setSex(sex);
					AppContext.userInfoBean.setCollege(college);
					AppContext.userInfoBean.setMajor(major);
					AppContext.userInfoBean.setEducation(education);
					AppContext.userInfoBean.setPhoto(photo);
					// date starts as the bean's school time and changes only in the date dialog.
					AppContext.userInfoBean.setSchoolTime(date);
					SetSelfInfoActivity.this.finish();
					Toast.makeText(SetSelfInfoActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SetSelfInfoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	private void doChangeAvatar() {
		// Item 0 starts the camera, item 1 the gallery; item 2 matches neither branch, so it only
		// closes the dialog.
		String[] item = new String[]{"拍一张","从相册中获取","取消"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更换头像");
		builder.setItems(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					//拍一张
					photo();
				}else if(which==1){
					//相册中获取
					pickPhoto();
				}
			}
		});
		
		builder.create().show();
	}
	private void doChangeSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Picking an entry updates both the field and the label at once, but nothing reaches the
		// server until a save.
		builder.setItems(sexItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which != 3){
					sex = which;
					selfinfo_txt_selfinfo_sex.setText(sexItem[which]);
				}
			}
		});
		builder.create().show();
	}
	private void doChangeEducation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The chosen index is both the stored education value and the label index, so the order of
		// educationItem is the value mapping.
		builder.setItems(educationItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 最后一项为"取消"
				if(which!=7){
					education = which;
					selfinfo_txt_selfinfo_education.setText(educationItem[which]);
				}
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * 调用系统Gallery
	 */
	private void pickPhoto(){
		// Result arrives as request code 2000 with the picked content URI in data.getData().
		Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*"); 
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);  
        // 进入系统图库选择图片
        startActivityForResult(intent, 2000);
	}
	/**
	 * 调用系统照相机拍照
	 */
	private void photo(){
		// With EXTRA_OUTPUT the camera writes the full image to the given file, so path and
		// imageUri are kept in fields for the request-1000 result to find it.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// mkdir creates only this one level under external storage.
		String filePath = Environment.getExternalStorageDirectory()+"/bianbiangou/";
		File files = new File(filePath);
		if(!files.exists()){
			files.mkdir();
		}
		// Name is the current time in milliseconds plus ".jpg", so each shot gets its own file.
		File file =new File(filePath,String.valueOf(System.currentTimeMillis())+".jpg");
		path =file.getPath();
		imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
		
		startActivityForResult(openCameraIntent, 1000);
	}
	
	/**
	 * photoFilePath holds the gallery image's resolved file path; path is the camera's output
	 * file; imageUri is the source handed to the crop step.
	 */
	String photoFilePath;
	public String path;
    public Uri imageUri;
    
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled; a cancelled editor, camera, crop or gallery leaves every
		// field and view unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0:
				// Editor results read the extra from data without a null check, so those screens
				// must return an Intent with RESULT_OK.
				selfinfo_txt_selfinfo_nickname.setText(data.getStringExtra("content"));
				break;
			case 1:
				selfinfo_txt_selfinfo_school.setText(data.getStringExtra("university"));
				break;
			case 2:
				selfinfo_txt_selfinfo_college.setText(data.getStringExtra("content"));
				break;
			case 3:
				selfinfo_txt_selfinfo_campus.setText(data.getStringExtra("content"));
				break;
			case 4:
				selfinfo_txt_selfinfo_major.setText(data.getStringExtra("content"));
				break;
			case 5:
				selfinfo_txt_selfinfo_addr.setText(data.getStringExtra("content"));
				break;
			case 6:
				selfinfo_txt_selfinfo_beizhu.setText(data.getStringExtra("content"));
				break;
			case 1000:
				if(resultCode == RESULT_OK && path!=null){
					File f = new File(path);
					// A zero-length file means the camera saved nothing; the file is marked for
					// deletion when the VM exits and no crop is started.
					if (f.length() == 0) {
						f.deleteOnExit();
						return;
					}
					// The crop result returns as request code 1001 and goes to setPicToView.
					startPhotoCrop(imageUri, 1001);
				}
				break;
			case 1001:
				// The crop output is in the file passed as EXTRA_OUTPUT; setPicToView still needs
				// the result's extras to proceed.
				if(data != null)
					setPicToView(data);
				break;
			case 2000:
				if(resultCode == RESULT_OK && data!=null){
					//获取返回的URI
					Uri originalUri = data.getData();
					if(originalUri!=null){
						String[] proj = { MediaStore.Images.Media.DATA };
			            // First try: read the DATA column for the returned URI directly.
			            Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);  
			            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			            cursor.moveToFirst();  
			            photoFilePath = cursor.getString(column_index); 
			            // Document-provider URIs can give no path here; their document id has the
			            // form type:number, e.g. "image:42" splits to "42", which is then looked
			            // up by _ID in external images.
			            if("".equals(photoFilePath)||photoFilePath==null){
			            	//适配Android4.4
			            	String wholeID = DocumentsContract.getDocumentId(originalUri);
			            	String id = wholeID.split(":")[1];

							String[] column = { MediaStore.Images.Media.DATA };
							String sel = MediaStore.Images.Media._ID + "=?";

							Cursor cursors = getContentResolver().
							                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							                        column, sel, new String[]{ id }, null);
							int columnIndex = cursors.getColumnIndex(column[0]);

							if (cursors.moveToFirst()) {
							    photoFilePath = cursors.getString(columnIndex);
							}
							cursors.close();
			            }
					}
					// 没取到图片路径就不裁剪
					if (photoFilePath == null) {
						break;
					}
					Log.e("photoFilePath------>", photoFilePath);
		            // The crop step gets a file URI built from the resolved path in place of the
		            // content URI.
		            imageUri = Uri.fromFile(new File(photoFilePath)); 
				}
				//转到裁剪画面
				startPhotoCrop(imageUri, 1001);
				break;
			}
			break;
		}
	}
	

	@SuppressLint("SdCardPath")
	public void startPhotoCrop(Uri uri,int type) {

		String pathString = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bianbiangou";
		File destDir = new File(pathString);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// croppedFilePath is the absolute path uploaded after cropping. croppedFileUri is the file
		// URI given to the crop activity as its output and later shown in the avatar view.
		croppedFilePath = (pathString+"/"+System.currentTimeMillis()+".jpg");
		croppedFileUri = "file://" + croppedFilePath;
		Log.e("url---->", croppedFilePath);
		Uri outputUri = Uri.parse(croppedFileUri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, type);
	}

	String croppedFileUri;
	String croppedFilePath;
	/**
	 * Shows the cropped file in the avatar view right away and uploads that same file; avatar
	 * changes only later, when the handler gets the upload's message.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			selfinfo_img_avatar.setImageURI(Uri.parse(croppedFileUri));
			//上传头像图片
			apiService.postFile(croppedFilePath, handler);
				
		}
	}
	
	/**
	 * Receives the upload result on the main thread; msg.obj is taken as a String. A save made
	 * before this message arrives still sends the previous avatar value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			avatar = (String) msg.obj;
            
		}

	};
	
	/**
	 * 弹出时间选择对话框
	 * 仅仅选择日期
	 * @param tv
	 */
	private void showDate(TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

		// 通过自定义控件添加响应事件
		builder.setTitle("选择入学时间");
		// The confirm action sits in the negative-button slot and cancel in the positive slot.
		builder.setNegativeButton("确  定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth() is zero-based, hence the +1; %02d pads month and day, so
						// month index 0 with day 7 gives "-01-07".
						date = String.format("%d-%02d-%02d", 
								datePicker.getYear(), 
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth());
						// Only the label gets the trailing space; date itself has none, so the
						// sent and compared value stays in yyyy-MM-dd form.
						sb.append(date).append(" ");
						tv.setText(sb);
						dialog.cancel();
					}
				});
		
		builder.setPositiveButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Unsaved-changes prompt from the back row: confirm saves, and the screen closes only if the
	 * reply succeeds; cancel discards every edit and closes at once.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲～是否保存修改！");

		builder.setTitle("修改提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				modifyUserInfo(AppContext.uid,
						selfinfo_txt_selfinfo_nickname.getText().toString().trim(),
						selfinfo_txt_selfinfo_school.getText().toString().trim(),
						selfinfo_txt_selfinfo_college.getText().toString().trim(),
						selfinfo_txt_selfinfo_campus.getText().toString().trim(),
						selfinfo_txt_selfinfo_major.getText().toString().trim(),
						avatar,
						selfinfo_txt_selfinfo_beizhu.getText().toString().trim());
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

	
}
