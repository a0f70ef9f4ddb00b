/*
 * Shows a bottom sheet that offers camera or gallery, runs the chosen picker, and sends the picked
 * image to the system crop action. It returns the cropped bitmap as a Base64 JPEG string under the
 * result extra, with result code CROP_RESULT. onActivityResult routes each step by request code:
 * gallery and camera lead to crop, and crop leads to encoding and finish. A cancel, a missing
 * photo or an encoding failure ends the screen without setting a result. Launches and finish play
 * the same slide animation.
 */
package com.sylario.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivity extends Activity{
	
	/**
	 * Crop aspect ratio from the caller; it also scales the output size in crop.
	 */
	private int cropX = 1;
	private int cropY = 1;
	private LinearLayout ll_root;
	private Bitmap bitmap;
	private File tempFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_crop_wang70"));
		// Values come from the launching intent, falling back to the default 1 when a key is
		// absent.
		cropX = getIntent().getExtras().getInt("cropX",cropX);
		cropY = getIntent().getExtras().getInt("cropY",cropY);
		// A zero would give the crop a zero aspect and a zero output size, so it becomes 1.
		// Negative values pass through unchanged.
		if(cropX == 0)cropX = 1;
		if(cropY == 0)cropY = 1;
		
		initView();
		// Removes any photo left from an earlier run, so the camera branch's exists check only
		// finds a photo taken this time.
		deleteImgFile();
	}

	private void initView() {
		// Touches outside the sheet close the screen only while the sheet is showing. After a
		// choice hides it, touches are still consumed but ignored.
		findViewById(UZResourcesIDFinder.getResIdID("v_other_wang70")).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(ll_root.getVisibility() == View.VISIBLE){
					finish();
				}
				return true;
			}
		});
		
		findViewById(UZResourcesIDFinder.getResIdID("tv_camera_wang70")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding the sheet stops outside touches from closing the screen while the picker
				// is open.
				ll_root.setVisibility(View.GONE);
				camera();
			}
		});
		
		findViewById(UZResourcesIDFinder.getResIdID("tv_photo_wang70")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ll_root.setVisibility(View.GONE);
				gallery();
			}
		});
		
		findViewById(UZResourcesIDFinder.getResIdID("tv_cancel_wang70")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Assigned after the listeners are set, which works because they read ll_root only when an
		// event fires.
		ll_root = findViewById(UZResourcesIDFinder.getResIdID("ll_root_wang70"));
	}
	
	/**
	 * 拍照获取图片
	 */
	public void camera() {  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // 判断存储卡是否可以用，可用进行存储  
        if (hasSdcard()) {  
            // With storage mounted, the camera writes its full photo to the fixed file that
            // onActivityResult later reads. Otherwise no output location is given.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(  
            		Environment.getExternalStorageDirectory(),  
            		Constant.PHOTO_FILE_NAME)));  
        }  
        startActivityForResult(intent,Constant.PHOTO_REQUEST_CAMERA);     
    }  
    /** 
     * 从相册中获取图片 
     */  
    public void gallery() {  
        // 激活系统图库，选择一张图片  
        Intent intent = new Intent(Intent.ACTION_PICK);  
        intent.setType("image/*");  
        startActivityForResult(intent,Constant.PHOTO_REQUEST_GALLERY);  
    }  
      
   
    /** 
     * 判断sdcard是否被挂载 
     */  
    private boolean hasSdcard() {  
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            return true;  
        } else {  
            return false;  
        }  
    } 
    
   
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Branches test only the request code, so a cancelled pick is caught by null data or a
        // missing photo file.
        if (requestCode == Constant.PHOTO_REQUEST_GALLERY) {  
            // 从相册返回的数据  
            if (data != null) {  
                // 得到图片的Uri  
            	crop(data.getData());
            	
            } else {
            	finish();
            }  
      
        } else if (requestCode == Constant.PHOTO_REQUEST_CAMERA) {  
            // 从相机返回的数据  
            if (hasSdcard()) {  
            	tempFile = new File(Environment.getExternalStorageDirectory(),  
            			Constant.PHOTO_FILE_NAME);  
            	// The file was deleted in onCreate, so it exists only if the camera wrote it
            	// during this run.
            	if(tempFile.exists()){
            	crop(Uri.fromFile(tempFile));
            	}else{
            		finish();
            	}
            } else {  
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();  
                finish();
            }  
      
        } else if (requestCode == Constant.PHOTO_REQUEST_CUT) {  
            // 从剪切图片返回的数据  
            try {  
                // Because crop asks for return-data, the cropped bitmap comes back inline under
                // data. A null intent or bitmap throws here, and the catch finishes with no
                // result.
                bitmap = data.getParcelableExtra("data");
                
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
    			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,outputStream);
    			outputStream.flush();
    			outputStream.close();
    			byte[]buffer=outputStream.toByteArray();
    			// DEFAULT flags wrap the Base64 text with line breaks.
    			String photo = Base64.encodeToString(buffer,0,buffer.length,Base64.DEFAULT);
                Intent intent = new Intent();
                intent.putExtra("result", photo);
                // CropAPIModule accepts the image only with this result code.
                setResult(Constant.CROP_RESULT,intent);
                finish();
            } catch (Exception e) {  
            	finish();
            }  
      
        }  
        // Runs for every request code, after this class's handling.
        super.onActivityResult(requestCode, resultCode, data);  
    }  
    
    private void deleteImgFile(){
    	File file = new File(Environment.getExternalStorageDirectory(), Constant.PHOTO_FILE_NAME);
    	if(file.exists()){
    		file.delete();
    	}
    }
      
      
    /** 
     * 剪切图片 
     */  
    private void crop(Uri uri) {  
        // 裁剪图片意图  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        // 裁剪框的比例  
        intent.putExtra("aspectX", cropX);  
        intent.putExtra("aspectY", cropY);  
        // 裁剪后输出图片的尺寸大小  
        intent.putExtra("outputX", 50 * cropX);  
        intent.putExtra("outputY", 50 * cropY);  
      
        intent.putExtra("outputFormat", "JPEG");// 图片格式  
        intent.putExtra("noFaceDetection", true);// 取消人脸识别  
        // Returns the bitmap in the result intent instead of writing a file, which the
        // PHOTO_REQUEST_CUT branch depends on.
        intent.putExtra("return-data", true);  
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT  
        startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);  
    }  
    
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    	overridePendingTransition(UZResourcesIDFinder.getResAnimID("slide_from_bottom"),UZResourcesIDFinder.getResAnimID("slide_out_bottom"));
    }
    
    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode,Bundle options){
    	// The options bundle is dropped before Jelly Bean, because the three-argument form is not
    	// available there.
    	if(Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN){
    		super.startActivityForResult(intent, requestCode);
    	}else{
    		super.startActivityForResult(intent, requestCode,options);
    	}
    	overridePendingTransition(UZResourcesIDFinder.getResAnimID("slide_from_bottom"),UZResourcesIDFinder.getResAnimID("slide_out_bottom"));
    }
    
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(UZResourcesIDFinder.getResAnimID("slide_from_bottom"),UZResourcesIDFinder.getResAnimID("slide_out_bottom"));
    }
}
