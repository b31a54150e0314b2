package com.example.bangnifuwu;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 兼职申请的上传
 */
public class UploadService {

	private Handler handler;

	public UploadService(Handler handler) {
		this.handler = handler;
	}

	public void uploadFileToServer(Map<String, String> params, ArrayList<File> files) {
	}
}
