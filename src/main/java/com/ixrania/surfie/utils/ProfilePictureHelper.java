package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UploadChildImageRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Handles picking a picture, cropping it to a square, and uploading it. The same instance must
 * receive both activity results, because the crop output path lives in mFileName.
 */
public class ProfilePictureHelper {

	/**
	 * Request codes passed to startActivityForResult. The activity must forward both results to
	 * onActivityResult here.
	 */
	private static final int PIC_CROP = 3;
	private static final int REQUEST_CODE_GET_PICTURE = 2;
	private static final String CROP_TAG = "Crop_Image";
	/**
	 * Starts true and is set false only when a cropped bitmap cannot be saved. From then on, this
	 * instance skips cropping and returns the uncropped picture.
	 */
	private boolean savePictureSuccessful = true;
	private IOnProfilePictureImagePathChanged mListenr;
	/**
	 * Set by crop() and read back when the PIC_CROP result arrives.
	 */
	String mFileName = "";
	
	public void setOnProfilePictureImagePathChanged(IOnProfilePictureImagePathChanged listener) {
		this.mListenr = listener;
	}
	
	/**
	 * Uploades the picture to database through the server
	 * @param activity
	 * @param childProfileId
	 * @param imagePath
	 */
	public void uploadPicture(final Activity activity, final String childProfileId,
			final String imagePath) {
		// Reads and Base64-encodes the file off the main thread. On any read failure the result is
		// null, no upload is sent and the listener is told of the failure with no status entity.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String encodedStringImage = null;
				try {
					byte[] bytesArray = FileUtils
							.readFileToByteArray(new File(imagePath));
					encodedStringImage = Base64.encodeToString(bytesArray,
							Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return encodedStringImage;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					uploadChildPicture(activity, childProfileId, result);
				} else if (mListenr != null) {
					mListenr.onProfilePictureChangeFailure(null);
				}
			};
		}.execute();
	}

	/**
	 * Sends request and on success updates the avatar.
	 * @param activity
	 * @param childProfileId
	 * @param imageData Base64 file representation
	 */
	private void uploadChildPicture(final Activity activity,
			final String childProfileId, String imageData) {
		UploadChildImageRequest<UploadChildImageResponse> uploadChildImageRequest;
		// Shows the error dialog through super, then reports failure with no status entity.
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if(mListenr != null)
					mListenr.onProfilePictureChangeFailure(null);	
			}
		};
		ResponseListener<UploadChildImageResponse> responseListener = new ResponseListener<UploadChildImageResponse>() {
			@Override
			public void onGoodResponse(UploadChildImageResponse response) {
				Toast.makeText(activity, R.string.add_protection_child_picture_uploaded, Toast.LENGTH_SHORT).show();
				if(mListenr != null)
					mListenr.onProfilePictureChangeSuccess(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity statusEntity) {
				if(mListenr != null)
					mListenr.onProfilePictureChangeFailure(statusEntity);
			}
		};
		uploadChildImageRequest = new UploadChildImageRequest<UploadChildImageResponse>(
				UploadChildImageResponse.class,responseListener, errorListener, 
				activity.getApplicationContext(),
				BaseRequest.UrlPrefix.DEV);
		// Any exception while building or queueing the request is only printed. Nothing is sent
		// and the listener is not called. The cast below requires a BaseActivity.
		try {
			IxraNiaApplication app = (IxraNiaApplication) activity.getApplication();
			IAccountManager accountManager = IxraniaAccountManager.getInstance();
			Object tag = ((BaseActivity)activity).getVolleyTag();
			uploadChildImageRequest
					.setData(app.getProductId(),
							accountManager.getAccountId(),
							childProfileId, imageData)
					.setTag(tag);
			Communicator.getInstance(activity.getApplicationContext()).addToRequestQueue(
					uploadChildImageRequest.getRequest());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets a picture from the device
	 * 
	 * @param activity the calling activity
	 */
	public void addPicture(Activity activity) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		activity.startActivityForResult(i, REQUEST_CODE_GET_PICTURE);
	}

	/**
	 * Crops a picture to a square
	 * 
	 * @param uri
	 *            the image you want to cropped
	 */
	private void crop(Activity activity, Uri uri)
			throws ActivityNotFoundException {
		// Throws ActivityNotFoundException when nothing handles this action. onActivityResult
		// catches it and falls back to the uncropped image.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(uri, "image/*");
		// set crop properties
		cropIntent.putExtra("crop", "true");
		// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio with a 1000x1000 output gives a square picture.
		cropIntent.putExtra("aspectY", 1);
		// indicate output X and Y
		cropIntent.putExtra("outputX", 1000);
		cropIntent.putExtra("outputY", 1000);
		// retrieve data on return
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis();
		cropIntent.putExtra("output", Uri.fromFile(new File(mFileName)));
		// The bitmap comes back in the output file only: a 1000x1000 bitmap in the result extras
		// is too large for the result intent.
		cropIntent.putExtra("return-data", false);
		// start the activity - we handle returning in onActivityResult
		activity.startActivityForResult(cropIntent, PIC_CROP);
	}
	
	/**
	 * In case we didn't success in cropping a picture, we will return the full size picture.
	 * @param activity
	 * @param uri
	 */
	private void setUnCroppedImage(Activity activity, Uri uri) {
		Log.e(CROP_TAG, "Device doesn't support cropping.");
		// Resolves the picked content Uri to a file path through the DATA column. That path is
		// passed to the listener as is, or "" when the query gives no row or no DATA column.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Get the cursor
        Cursor cursor = activity.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        String imageFileName = "";
        // Move to first row
        if (cursor != null && cursor.moveToFirst()) {
        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        	if (columnIndex != -1)
        		imageFileName = cursor.getString(columnIndex);
        }
        if(mListenr != null)
        	mListenr.onProfilePictureImagePathChanged(imageFileName);
        if (cursor != null)
        	cursor.close();
	}

	/**
	 * Handels the returning from getPicture (which is set by addPicture) and
	 * shows crop screen, or, alternatively crops immediately
	 * 
	 * @param activity
	 * 
	 * @param requestCode
	 *            returning code
	 * @param resultCode
	 *            returning code
	 * @param data
	 *            returned image
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Cancelled or failed results are ignored and the listener gets no call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// if we are getting a picture
			case REQUEST_CODE_GET_PICTURE:
				Uri picUri = data.getData();
				try {
					// if crop is supported - crop
					if (savePictureSuccessful) {
						crop(activity, picUri);
					} else {
						setUnCroppedImage(activity, picUri);
					}
				}
				// if cropping is not supported
				catch (ActivityNotFoundException anfe) {
					// Handle lack in cropping
					Log.e(CROP_TAG, "Device doesn't support cropping.");
					setUnCroppedImage(activity, picUri);
				}
				break;
			//if we are getting a cropped image
			case PIC_CROP:
				Bitmap croppedImage = null;
				//get the picture
	            try {
		            Uri uri = Uri.fromFile(new File(mFileName));
					croppedImage = MediaStore.Images.Media.getBitmap(
							activity.getApplicationContext().getContentResolver(),
							uri);
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
	            //if the returned data holds a bitmap, the cropped bitmap is taken from it
	            Bundle extras = data != null ? data.getExtras() : null;
	            if(extras != null && extras.getParcelable("data") != null) {
	            	// Overrides the file bitmap only when a bitmap comes back under "data".
	            	croppedImage = extras.getParcelable("data");
	            }
	            // Saves a second PNG copy under a fresh time-based name and reports that path, not
	            // mFileName.
	            String imageFileName = Environment
	    				.getExternalStorageDirectory().getAbsolutePath() + "/"
	    				+ System.currentTimeMillis();
	    		// A null bitmap makes compress throw inside saveBitmapToFile, so the save is
	    		// reported as failed.
	    		boolean saved = saveBitmapToFile(imageFileName, croppedImage);
	    		if (saved) {
	    			if(mListenr != null)
	    				mListenr.onProfilePictureImagePathChanged(imageFileName);
	    		} else {
	    			Log.d(CROP_TAG, "Unable to save cropped bitmap to file.");
	    			// Later picks on this instance go straight to the uncropped picture.
	    			savePictureSuccessful = false;
	    			DialogCreator.showErrorDialog(activity,	activity.getString(R.string.error_message_unable_to_save_bitmap_to_device));
	    		}	
				break;
			}
		}
	}

	/**
	 * Returns true once compress has been called. Any exception returns false. The stream is
	 * closed in both cases.
	 */
	private boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(filePath);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
