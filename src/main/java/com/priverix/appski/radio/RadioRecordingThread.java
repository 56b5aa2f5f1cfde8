/*
 * Records a radio stream into an mp3 file in the external storage Download folder, as an
 * AsyncTask. execute is given a Radio, and only the first one is used: its link is opened as a
 * URL. Each byte is copied to the file until the stream ends or another thread calls
 * setStop(true). doInBackground sets songName and errorOcurred, and onPostExecute reads them on
 * the UI thread to show either an error dialog or a toast with the file name.
 */
package com.priverix.appski.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.priverix.appski.common.model.Radio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RadioRecordingThread extends AsyncTask<Radio, Void, Void> {
	
	/**
	 * volatile so that the copy loop on the background thread sees a setStop call made on another
	 * thread.
	 */
	private volatile boolean stop=false;
	
	
	private FileOutputStream fileOutputStream; 
	private String songName;
	private boolean errorOcurred=false;
	
	private Activity context;
	
	public RadioRecordingThread(Activity context) {
		super();
		this.context = context;
	}

	public boolean isStop() {
		return stop;
	}
	

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * Flushes and closes the file only if it was opened; a failure there still marks the recording
	 * as failed.
	 */
	private void stopRecording() {
		if (fileOutputStream != null) {
			   try{
				 fileOutputStream.flush();
		         fileOutputStream.close();
			   }catch(Exception e){
				   e.printStackTrace();
				   errorOcurred=true;
			   }
		      
		    }
	}
	
	@Override
	protected Void doInBackground(Radio... params) {
		
		String LocalPath = Environment.getExternalStorageDirectory().toString() + "/" + "Download";
		InputStream inputStream = null;
		try {
			
			URL url = new URL(params[0].getLink());
			
		    inputStream = url.openStream();
		    
		    Date currentDate = new Date();
		    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
		    String timeStamp =simpleDateFormat.format(currentDate);
		    
		    // Only spaces in the name are replaced. For a Radio named "City FM" the file is
		    // appski_City_FM_ followed by the dd_MM_yyyy_HH_mm_ss time and .mp3.
		    songName="appski_"+params[0].getName().replace(" ", "_")+"_"+timeStamp+".mp3";
		    
		    File song = new File(LocalPath, songName);
			fileOutputStream = new FileOutputStream(song);
			
			// copy the stream byte by byte until it ends or recording is stopped
			while (true)
			{
				// The stop flag is checked after each read. A read that blocks waiting for data
				// therefore delays stopping, and the byte read when stop is seen is not written.
				int b = inputStream.read();
				if(b==-1){
					break;
				}
				
				if(stop){
					
					break;
				}
				fileOutputStream.write(b);// writing

			}
			
		    
		    
		} catch (Exception e) {
		
			e.printStackTrace();
			
			// Any failure, from opening the URL to writing a byte, is reported as a connection
			// failure. If it happens before the name is built, songName stays null.
			errorOcurred=true;
		} finally {
			// the file and the connection are closed however the recording ends
			stopRecording();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Yes finishes the Activity and No only dismisses the dialog. The dialog can't be
		// cancelled by the back key or an outside touch, and a finishing Activity gets a toast
		// instead.
		if(errorOcurred){
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
     
				// set title
				alertDialogBuilder.setTitle("Internet connection failed!");
		 
				// set dialog message
				alertDialogBuilder.setMessage("Click yes to exit from application!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						 
							context.finish();
						}
				  	}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
				});
		 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		         
				// show it
				if (!context.isFinishing()) {
					alertDialog.show();
				} else {
					
					Toast.makeText(context, "Internet connection failed!", Toast.LENGTH_LONG).show();
				}
			
			
		}else{
			
			Toast.makeText(context, "The recorded file is located under: Download/ "+songName, Toast.LENGTH_LONG).show();
		}
		
	}

}
