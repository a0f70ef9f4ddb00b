/*
 * Request codes and result codes that let the crop screen and its module match activity results,
 * plus the camera photo's file name.
 */
package com.sylario.crop;

public class Constant {

	public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final int CROP_REQUEST = 4;  //裁剪页面传值          
	public static final int CROP_RESULT = 5;	//回传的resultCode
	public static final String PHOTO_FILE_NAME = "shangliu_wang70.jpg";// 照片名称

}
