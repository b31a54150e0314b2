/*
 * Runs a form for applying as part-time or full-time staff: text fields, a gender choice, a
 * work-type choice, an agreement checkbox, service skills loaded from the server and four photos.
 * onCreate wires the views and starts jinengTask, which fetches the service list into list_item
 * and the skill grid; ticking a skill stores its si_id at the same index in jineng_list. Gallery,
 * camera and crop results arrive in onActivityResult and write image paths into the four slots of
 * zhaopian_list (0 head, 1 health certificate, 2 ID card, 3 other). The save button checks the
 * form, then tijiaoTask re-compresses each photo, builds addMap and hands both to UploadService.
 * UploadService reports back through mHandler, which closes the wait dialog and shows the outcome.
 */
package com.example.bangnifuwu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.UploadService;
import com.example.bangnifuwu.tools.BitmapTools;
import com.example.bangnifuwu.web.Xieyi_Web_Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *兼职 Activity
 */
public class JianzhiActivity extends BaseActivity {
	private EditText name_ed, age_ed, dianhua_ed, jiguan_ed,
			shengfen_ed, gongzi_ed,address_jianzhi_ed,pingjia_ed;
	private TextView sex_sex_tv,jianzhi_jianzhi_tv,quanzhi_jianzhi_tv,jianzhi_xieyi_tv,jineng_tv;
	private ImageView heard_img, jiankang_img, shenfenzheng_img, qita_img,back_img;
	private Button save_btn,manButton,womanButton;
	private CheckBox jianzhi_jianzhi_Cb,quanzhi_jianzhi_Cb,jianzhi_xieyi_Cb;
	/**
	 * header, jiankangzheng, shenfenzheng and qita are the camera output files, created when the
	 * camera option is chosen; headFile receives the cropped head image.
	 */
	private File header,shenfenzheng,jiankangzheng, headFile, jiankangFile, shenfenzhengFile, qitaFile,qita;
	private MyAdapter adapter;
	private Bitmap bitmap;
	private Intent intent;
	/**
	 * Request codes, one gallery and one camera code per photo slot plus one for the crop step;
	 * onActivityResult dispatches on them, so each must be distinct.
	 */
	private static final int GALLARY_REQUEST_CODE = 200;
	private static final int CAMERA_REQUEST_CODE = 300;
	private static final int RESIZE_REQUEST_CODE = 400;
	private static final int GALLARY_JIANKANG_CODE = 500;
	private static final int CAMERA_JIANKANG_CODE = 550;
	private static final int GALLARY_SHENFENZHENG_CODE = 600;
	private static final int CAMERA_SHENFENZHEG_CODE = 660;
	private static final int GALLARY_QITA_CODE = 700;
	private static final int CAMERA_QITA_CODE = 770;
	/**
	 * Separates the parts of the multipart body built in uploadForm; the same text must not occur
	 * inside any part's content.
	 */
	private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
	private static String URL_JIANZHI = "http://203.0.113.18/bangni/staff/applyForStaff";
	private static final String URL_JINENG = "http://203.0.113.18/bangni/staff/getServiceList";
	/**
	 * sex stays "" until a gender button is tapped ("0" man, "1" woman), and the save check
	 * rejects it while empty; full_time is only set in tijiaoTask.
	 */
	private String sex="",full_time;
	private SharedPreferences preferences;
	/**
	 * Built on the UI thread in tijiaoTask.onPreExecute and read by upload() on the background
	 * thread.
	 */
	private Map<String, String> addMap;
	private BaseAplication app;
	/**
	 * One map per service with keys si_id and name; indexes line up with jineng_list and with the
	 * grid positions.
	 */
	public List<Map<String, String>> list_item;/*技能集合*/
	/**
	 * jineng_list holds "" for an unticked skill or its si_id when ticked; zhaopian_list holds
	 * four image paths where "" means that photo is still missing.
	 */
	private List<String> jineng_list,zhaopian_list;
	private StringBuffer buffer;
	private String first_si_id="";
	private GridView jineng_Gview;
	/**
	 * The compressed temporary copies of the four photos that are passed to UploadService.
	 */
	private ArrayList<File> zhaopian_files;
	private String mCity;//城市
	/**
	 * Parameter map for the skill request; jinengTask posts it empty.
	 */
	private Map<String,String>map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianzhi);
		jineng_list=new ArrayList<String>();
		zhaopian_list=new ArrayList<String>();
		zhaopian_files=new ArrayList<File>();
		// Four empty slots; the save check uses contains(""), so all four photos must be chosen
		// before submitting.
		zhaopian_list.add("");zhaopian_list.add("");zhaopian_list.add("");zhaopian_list.add("");
		buffer=new StringBuffer("");
		app=(BaseAplication) getApplication();
		jineng_Gview=(GridView) findViewById(R.id.jineng_Gview);
		list_item=new ArrayList<Map<String, String>>();
		jianzhi_xieyi_tv=(TextView) findViewById(R.id.jianzhi_xieyi_tv);
		jianzhi_xieyi_Cb=(CheckBox) findViewById(R.id.jianzhi_xieyi_Cb);
		
		name_ed=(EditText) findViewById(R.id.name_jianzhi_ed);
		age_ed=(EditText) findViewById(R.id.age_jianzhi_ed);
		sex_sex_tv=(TextView) findViewById(R.id.sex_jianzhi_tv);//性别
		dianhua_ed=(EditText) findViewById(R.id.dianhua_jianzhi_ed);
		jiguan_ed=(EditText) findViewById(R.id.jiguan_jianzhi_ed);
		jineng_tv=(TextView) findViewById(R.id.jineng_jianzhi_ed);
		shengfen_ed=(EditText) findViewById(R.id.shengfen_jianzhi_ed);
		gongzi_ed=(EditText) findViewById(R.id.gongzi_jianzhi_ed);
		pingjia_ed=(EditText) findViewById(R.id.pingjia_ed);
		address_jianzhi_ed=(EditText) findViewById(R.id.address_jianzhi_ed);
		jianzhi_jianzhi_tv=(TextView) findViewById(R.id.jianzhi_jianzhi_tv);
		quanzhi_jianzhi_tv=(TextView) findViewById(R.id.quanzhi_jianzhi_tv);
		jianzhi_jianzhi_Cb=(CheckBox) findViewById(R.id.jianzhi_jianzhi_Cb);
		quanzhi_jianzhi_Cb=(CheckBox) findViewById(R.id.quanzhi_jianzhi_Cb);
		manButton=(Button) findViewById(R.id.sex_man1);
		womanButton=(Button) findViewById(R.id.sex_woman1);
		heard_img = (ImageView) findViewById(R.id.heard_img);// 头像
		jiankang_img = (ImageView) findViewById(R.id.jiankang_img);// 健康证
		shenfenzheng_img = (ImageView) findViewById(R.id.shenfenzheng_img);// 身份证
		qita_img = (ImageView) findViewById(R.id.qita_img);// 其他
		save_btn=(Button) findViewById(R.id.save1_btn);
		back_img=(ImageView) findViewById(R.id.back_img);
		save_btn.setOnClickListener(mListener);
		back_img.setOnClickListener(mListener);
		
		
		heard_img.setOnClickListener(mListener);
		jiankang_img.setOnClickListener(mListener);
		shenfenzheng_img.setOnClickListener(mListener);
		qita_img.setOnClickListener(mListener);
		manButton.setOnClickListener(mListener);
		womanButton.setOnClickListener(mListener);

		// 实例化File对象
		headFile = new File(Environment.getExternalStorageDirectory(),
				"touxiang.jpg");
		jiankangFile = new File(Environment.getExternalStorageDirectory(),
				"jiankangzheng.jpg");
		shenfenzhengFile = new File(Environment.getExternalStorageDirectory(),
				"shenfenzheng.jpg");
		qitaFile = new File(Environment.getExternalStorageDirectory(),
				"qita.jpg");
		//点击协议
		jianzhi_xieyi_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent(JianzhiActivity.this,Xieyi_Web_Activity.class);
				startActivity(intent);
			}
		});
		// The submitted city is taken from app.getCity() in tijiaoTask, not from this extra.
		mCity=getIntent().getStringExtra("city");
		
		//技能
		adapter = new MyAdapter();
		jineng_Gview.setAdapter(adapter);
		// The grid starts empty because list_item is empty; it fills in onPostExecute.
		new jinengTask().execute();
	}

	/**
	 * Posts to the service-list endpoint in the background and fills list_item and jineng_list on
	 * the UI thread, with a wait dialog shown meanwhile.
	 */
	class jinengTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();// 等待框
			map = new HashMap<String, String>();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				URL url = new URL(URL_JINENG);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// With the empty map, getRequestData's deleteCharAt(-1) throws, the exception is
				// caught inside it and an empty buffer is returned, so the request body is empty.
				String date = getRequestData(map, "utf-8").toString();
				os.write(date.getBytes());
				os.flush();
				os.close();
				// Any other status leaves result null; new JSONObject(null) then throws in
				// onPostExecute and the catch clears the grid.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("技能：", "" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			try {
				// Expected shape: {"result": true, "data": {"service_info": [{"si_id": ...,
				// "name": ...}, ...]}}; a false result leaves the old lists untouched.
				JSONObject jsonObject = new JSONObject(result);
				boolean tag = jsonObject.getBoolean("result");
				if (tag) {
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray jsonArray = data.getJSONArray("service_info");
					list_item.clear();
					// Refilled with one "" per service below, so every skill starts unticked and
					// jineng_list.set(position) in the adapter stays in range.
					jineng_list.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> mapp = new HashMap<String, String>();
						JSONObject objectH = jsonArray.getJSONObject(i);
						String si_id = objectH.getString("si_id");
						String name = objectH.getString("name");
						jineng_list.add("");
						mapp.put("si_id", si_id);
						mapp.put("name", name);
						list_item.add(mapp);
						Log.e("兼职list：", String.valueOf(list_item));
					}
					adapter.notifyDataSetChanged();
					// An empty service_info makes get(0) throw, which lands in the catch and
					// clears the list.
					first_si_id=list_item.get(0).get("si_id");
				}
			} catch (Exception e) {
				e.printStackTrace();
				list_item.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows one checkbox per entry of list_item and keeps tick state in jineng_list rather than in
	 * the views.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_item.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Viewholder viewholder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_jineng,
						null, false);
				viewholder = new Viewholder();
				viewholder.jineng_Cb = (CheckBox) convertView
						.findViewById(R.id.jineng_Cb);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			// The listener is replaced before setChecked below, because setChecked fires it; if
			// the old listener of a recycled row were still attached, it would write the tick
			// state into another row's index.
			viewholder.jineng_Cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								jineng_list.set(position, list_item.get(position).get("si_id"));
							} else {
								jineng_list.set(position, "");
							}
						}
					});
			// Restores the tick from jineng_list, so rows scrolled back into view show the stored
			// choice.
			viewholder.jineng_Cb.setChecked(!TextUtils.isEmpty(jineng_list.get(position)));
			viewholder.jineng_Cb.setText(list_item.get(position).get("name"));

			return convertView;
		}

		class Viewholder {
			private CheckBox jineng_Cb;
		}

	}
	/**
	 * Handles back, the four photo pickers, the gender buttons and submit.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img://返回
				finish();
				break;
			case R.id.heard_img:
				//头像
				new HeaderDialog(JianzhiActivity.this) {

					@Override
					public void getGalary() {
						// 打开手机相册
						startGallary(GALLARY_REQUEST_CODE);

					}

					@Override
					public void getCamera() {
						// 调用系统相机
						// 创建File对象,用于存储拍照后的图片
						header = new File(Environment.getExternalStorageDirectory(), "header.jpg");
						try {
							header.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						startCamera(header, CAMERA_REQUEST_CODE);
					}
				}.show();

				break;
			case R.id.sex_man1:
				sex_sex_tv.setText("男");
				manButton.setSelected(true);
				womanButton.setSelected(false);
				sex="0";
				break;
			case R.id.sex_woman1:
				sex_sex_tv.setText("女");
				womanButton.setSelected(true);
				manButton.setSelected(false);
				sex="1";
				break;
			case R.id.jiankang_img:
				// 健康证
				new HeaderDialog(JianzhiActivity.this) {

					@Override
					public void getGalary() {
						// 打开手机相册
						startGallary(GALLARY_JIANKANG_CODE);
					}

					@Override
					public void getCamera() {
						// 调用系统相机
						// 创建File对象,用于存储拍照后的图片
						jiankangzheng = new File(
								Environment.getExternalStorageDirectory(),
								"jiankang.jpg");
						try {
							jiankangzheng.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						startCamera(jiankangzheng, CAMERA_JIANKANG_CODE);
					}
				}.show();
				break;
			case R.id.shenfenzheng_img:
				// 身份证
				new HeaderDialog(JianzhiActivity.this) {
					@Override
					public void getGalary() {
						// 打开手机相册
						startGallary(GALLARY_SHENFENZHENG_CODE);
					}

					@Override
					public void getCamera() {
						// 调用系统相机
						// 创建File对象,用于存储拍照后的图片
						shenfenzheng = new File(
								Environment.getExternalStorageDirectory(),
								"shenfenzheng.jpg");
						try {
							shenfenzheng.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						startCamera(shenfenzheng, CAMERA_SHENFENZHEG_CODE);
					}
				}.show();
				break;
			case R.id.qita_img:
				// 其他
				new HeaderDialog(JianzhiActivity.this) {
					@Override
					public void getGalary() {
						// 打开手机相册
						startGallary(GALLARY_QITA_CODE);
					}

					@Override
					public void getCamera() {
						// 调用系统相机
						// 创建File对象,用于存储拍照后的图片
						qita = new File(Environment
								.getExternalStorageDirectory(), "qita.jpg");
						try {
							qita.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						startCamera(qita, CAMERA_QITA_CODE);
					}
				}.show();
				break;
			// Checks run in this order: all text fields, gender and all four photos, then a work
			// type, then the agreement, then the phone format; pingjia and the skills are not
			// required.
			case R.id.save1_btn:
				// 提交
				String name = name_ed.getText().toString().trim();
				String age = age_ed.getText().toString().trim();
				String dianhua = dianhua_ed.getText().toString().trim();
				String jiguan = jiguan_ed.getText().toString().trim();
				String shengfen = shengfen_ed.getText().toString().trim();
				String gongzi= gongzi_ed.getText().toString().trim();
				String address= address_jianzhi_ed.getText().toString().trim();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age)
						&& !TextUtils.isEmpty(sex)
						&& !TextUtils.isEmpty(dianhua)
						&& !TextUtils.isEmpty(jiguan) 
						&&!TextUtils.isEmpty(shengfen) 
						&& !TextUtils.isEmpty(gongzi)
						&&!TextUtils.isEmpty(address)
						&&!zhaopian_list.contains("")) {
				
					if (!jianzhi_jianzhi_Cb.isChecked()
							&&!quanzhi_jianzhi_Cb.isChecked()) {
						Toast.makeText(JianzhiActivity.this, "请选择兼职或全职", Toast.LENGTH_LONG).show();
					} else {
						if (jianzhi_xieyi_Cb.isChecked()) {
							if (!checkphone(dianhua)) {
								Toast.makeText(JianzhiActivity.this,
										"手机号格式不正确", Toast.LENGTH_LONG).show();
							} else {
								new tijiaoTask().execute();
							}
						} else {
							Toast.makeText(JianzhiActivity.this, "请同意服务协议",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(JianzhiActivity.this,
							"填写的信息不完整，请补充完整", Toast.LENGTH_LONG).show();
				}
				break;
			
			default:
				break;
			}
		}
	};

	public void startGallary(int code) {
		// 打开手机相册
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(galleryIntent, code);
	}

	/**
	 * The photo goes to photoFile, so onActivityResult reads the file rather than the returned
	 * Intent.
	 */
	public void startCamera(File photoFile, int code) {
		// 调用系统相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 要对uri进行解析，如果直接写file，会出错，需要转换
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
		startActivityForResult(cameraIntent, code);
	}

	/**
	 * Asks the crop activity for a square 1:1 crop scaled to 150x150, written into headFile; the
	 * result returns with RESIZE_REQUEST_CODE.
	 */
	public void resizeBitmap(Uri uri) {
		// 用于存放图片数据的File
		try {
			headFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 图片数据存放图片的File的uri
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and leave the photo slots as they were.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case GALLARY_REQUEST_CODE:
				// 相册----头像
				resizeBitmap(data.getData());
				// Slot 0 is filled right away, before the crop finishes; resizeBitmap has already
				// created headFile, so the slot is non-empty even if the crop is cancelled.
				zhaopian_list.set(0,headFile.getAbsolutePath());
				break;
			case CAMERA_REQUEST_CODE:
				// 相机---头像
				try {
					// header is null if the camera was not started from this activity instance,
					// and then no crop is started.
					if (header != null) {
						// 并且对获取的图片进行剪裁，根据data获取的uri不能被解析
						uri = Uri.fromFile(header);
						resizeBitmap(uri);
					}
				} catch (Exception e) {

				}
				zhaopian_list.set(0,headFile.getAbsolutePath());
				break;
			case RESIZE_REQUEST_CODE:
				// 结果---头像
				if (headFile.exists()) {
					bitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath());
					// A radius of 360 on the 150-pixel crop gives a circular head image.
					bitmap = BitmapTools.getRoundCornerBitmap(bitmap, 360);
					heard_img.setImageBitmap(bitmap);
				}
				zhaopian_list.set(0,headFile.getAbsolutePath());
				break;
			case GALLARY_JIANKANG_CODE:
				// 相册---
				setimg(data, 1,jiankang_img);
				break;
			case CAMERA_JIANKANG_CODE:
				// 相机
				bitmap = BitmapTools.getBitmapFromFile(jiankangzheng, 300, 300);
				jiankang_img.setImageBitmap(bitmap);
				zhaopian_list.set(1, jiankangzheng.getAbsolutePath());
				break;
			case GALLARY_SHENFENZHENG_CODE:
				// 相册
				setimg(data, 2,shenfenzheng_img);
				break;
			case CAMERA_SHENFENZHEG_CODE:
				// 相机
				bitmap = BitmapTools.getBitmapFromFile(shenfenzheng, 300, 300);
				shenfenzheng_img.setImageBitmap(bitmap);
				zhaopian_list.set(2,shenfenzheng.getAbsolutePath());
				break;
			case GALLARY_QITA_CODE:
				// 相册
				setimg(data, 3,qita_img);
				break;
			case CAMERA_QITA_CODE:
				// 相机
				bitmap = BitmapTools.getBitmapFromFile(qita, 300, 300);
				qita_img.setImageBitmap(bitmap);
				zhaopian_list.set(3, qita.getAbsolutePath());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds a multipart/form-data POST by hand and returns the response body, or "" when the
	 * status is not 200. For params {name: A}, the body is --BOUNDARY, the line
	 * Content-Disposition: form-data; name="name", a blank line, then A; after that come the file
	 * part header, the raw file bytes and the closing --BOUNDARY--.
	 */
	public String uploadForm(Map<String, String> params, String fileFormName,
			File uploadFile, String newFileName, String urlStr)
			throws IOException {
		// A null or blank newFileName falls back to the file's own name.
		if (newFileName == null || newFileName.trim().equals("")) {
			newFileName = uploadFile.getName();
		}
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + key + "\""
					+ "\r\n");
			sb.append("\r\n");
			sb.append(params.get(key) + "\r\n");
		}
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"" + fileFormName
				+ "\"; filename=\"" + newFileName + "\"" + "\r\n");
		sb.append("Content-Type: image/jpeg\r\n");
		sb.append("\r\n");
		Log.e("sb", sb.toString());
		
		
		// Encoded to bytes first so that Content-Length counts bytes, not characters.
		byte[] headerInfo = sb.toString().getBytes("UTF-8");
		byte[] endInfo = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		// Must equal the bytes written below exactly (header + file + end); if the file changes
		// size in between, the server sees a body of the wrong length.
		conn.setRequestProperty("Content-Length", String.valueOf(headerInfo.length + uploadFile.length()+ endInfo.length));
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(uploadFile);
		out.write(headerInfo);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		out.write(endInfo);
		in.close();
		out.close();
		StringBuffer buffer = new StringBuffer();
		// Other statuses return "" without reading the error stream.
		if (conn.getResponseCode() == 200) {
			Log.e("", "success");
			InputStream is=conn.getInputStream();
			BufferedReader br=new BufferedReader(new InputStreamReader(is,"Gb2312"));
			String line;
			while ((line=br.readLine())!=null) {
				buffer.append(line);
			}
			br.close();
		}
		conn.disconnect();
		Log.e("qq", "1");
		Log.e("qq", buffer.toString());
		return buffer.toString();
	}

	/**
	 * 封装参数
	 * 
	 * @param params
	 * @param encode
	 *            ：注意乱码问题
	 * @return 返回封装好的参数：字符串格式
	 */
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			// Keys are appended as they are; only values are URL-encoded, so {a: "x y"} gives
			// "a=x+y&".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// Drops the trailing "&"; on an empty map the index is -1 and the exception is caught
			// below.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}
	
	/**
	 * 手机号验证
	 * 
	 * @param string
	 * @return 验证通过返回true
	 */
	public boolean checkphone(String string) {
		// Accepts 11 digits starting 13x, 15x except 154, or 18 followed by 0,1,2,3,6,7,8 or 9;
		// "13812345678" passes, while "15412345678" and "14012345678" fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[01236789]))\\d{8}$");
		Matcher m = p.matcher(string);
		return m.matches();
	}
	/**
	 * Writes the picked image's path into slot i and shows a 200x200-bounded preview in img. A
	 * file URI whose path exists is used directly; otherwise the path is read from the MediaStore
	 * DATA column of the content URI.
	 */
	public void setimg(Intent data,int i,ImageView img) {
		String imgPath;
		String [] filePathColumns={MediaStore.Images.Media.DATA};
		Uri uri=data.getData();
		File file=new File(uri.getPath());
		if (file.exists()) {
			imgPath=data.getData().getPath();
			zhaopian_list.set(i,imgPath );
		}else {
			Cursor c=getContentResolver().query(uri, filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex=c.getColumnIndex(filePathColumns[0]);
			imgPath=c.getString(columnIndex);
			zhaopian_list.set(i, imgPath);
			c.close();
		}
		bitmap=BitmapTools.getBitmapFromFile(new File(imgPath), 200, 200);
		img.setImageBitmap(bitmap);
	}
	/**
	 * Called from doInBackground, so it runs off the UI thread; the outcome comes back as a
	 * message to mHandler.
	 */
	public void upload() {
		UploadService uploadService = new UploadService(mHandler);
		uploadService.uploadFileToServer(addMap, zhaopian_files);
	}

	/**
	 * Prepares the upload on the UI thread, then uploads in the background; success or failure is
	 * signalled through mHandler, not onPostExecute.
	 */
	class tijiaoTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showDialog();// 等待框
			zhaopian_files.clear();
			Log.e("", zhaopian_list.toString()+"");
			// Each slot is re-encoded as a JPEG at quality 30 into "<index>temp.jpg", for example
			// slot 2 becomes 2temp.jpg. If a path cannot be decoded, compress throws, the catch
			// skips it and that file is not added, so zhaopian_files can hold fewer than four
			// files.
			for (int j = 0; j < zhaopian_list.size(); j++) {
				Log.e("", j+"");
				try {
					File file = new File(
							Environment.getExternalStorageDirectory(),
							j+"temp.jpg");
					OutputStream fOut = null;
					fOut = new FileOutputStream(file);
					Bitmap bitmap = BitmapFactory.decodeFile(zhaopian_list.get(j));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);// 压缩质量
					fOut.close();
					zhaopian_files.add(file);
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			addMap = new HashMap<String, String>();
			// Part-time gives "0" and full-time gives "1"; if both are ticked, part-time wins. The
			// save check guarantees at least one is ticked.
			if (jianzhi_jianzhi_Cb.isChecked()) {
				full_time="0";
			}else if(quanzhi_jianzhi_Cb.isChecked()){
				full_time="1";
			}
			String name=name_ed.getText().toString().trim();
			String age= age_ed.getText().toString().trim();
			String dianhua= dianhua_ed.getText().toString().trim();
			String jiguan= jiguan_ed.getText().toString().trim();
			String shengfen= shengfen_ed.getText().toString().trim();
			String gongzi= gongzi_ed.getText().toString().trim();
			String address= address_jianzhi_ed.getText().toString().trim();
			String pingjia=pingjia_ed.getText().toString().trim();
			StringBuffer buffer=new StringBuffer();
			// Joins the ticked si_ids with commas, skipping blanks; jineng_list ["3", "", "7"]
			// gives "3,7", and nothing ticked gives "".
			for (int i = 0; i < jineng_list.size(); i++) {
				if (!TextUtils.isEmpty(jineng_list.get(i))) {
					if (TextUtils.isEmpty(buffer.toString())) {
						buffer.append(jineng_list.get(i));
					}else {
						buffer.append(",").append(jineng_list.get(i));
					}
				}
			}
			addMap.put("service_ids", buffer.toString());
			addMap.put("name", name);
			addMap.put("years_old", age);
			addMap.put("gener", sex);
			addMap.put("telphone", dianhua);
			addMap.put("origin_place_province", jiguan);
			addMap.put("skill", pingjia);
			addMap.put("id_card", shengfen);
			addMap.put("city", app.getCity());
			// The two coordinates come from the application object, as do the city values.
			addMap.put("abscissa", app.getDingjingdu());
			addMap.put("ordinate", app.getDingweidu());
			addMap.put("home_address", address);
			addMap.put("full_time", full_time);
			addMap.put("basic_salary", gongzi);
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns null; completion is reported only through mHandler.
			upload();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there. 291 closes the
	 * dialog, shows success and closes the screen; 292 closes the dialog, shows a network error
	 * and keeps the form for another try; any other code leaves the dialog showing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				dismissDialog();
				Toast.makeText(JianzhiActivity.this, "成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 292:
				dismissDialog();
				Toast.makeText(JianzhiActivity.this, "网络错误",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
