/*
 * Static helpers shared by the app's screens: the Facebook login flow, HTTP body and JSON parsing,
 * bitmap rounding, label tweaks, mail sending and error reporting. The login helpers chain through
 * Retrofit callbacks. checkEmail answers with a JSON body whose response field decides the next
 * step. When it is 1, the user is saved into PreferenceManager and Categories opens. Otherwise a
 * password dialog or createUser follows. Each network helper builds its own RestAdapter against
 * the same API base, and request failures go to handleErrorResponse, which casts the Context to
 * Activity on network errors.
 */
package com.priverix.appski.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.priverix.appski.Categories;
import com.priverix.appski.R;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Calendar;
import com.priverix.appski.common.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppskiUtils {
	
	

	/**
	 * Asks the PackageManager for the package named by uri. A NameNotFoundException means it is
	 * absent, so the result is false; any other outcome returns true.
	 */
	public static boolean appInstalledOrNot(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	/**
	 * Turns each array element into a Calendar in order. Every element must have date, feasts_mk
	 * and feasts_en strings, or getString throws JSONException and nothing is returned.
	 */
	public static List<Calendar> parseCalendar(JSONArray mainElement) throws JSONException {
		List<Calendar> allCalendar = new ArrayList<Calendar>();
		for (int i = 0; i < mainElement.length(); i++) {
			JSONObject oneMainElement = mainElement.getJSONObject(i);
			Calendar calendar = new Calendar();
			calendar.setDate(oneMainElement.getString("date"));
			calendar.setNameMk(oneMainElement.getString("feasts_mk"));
			// The colour check must run before the span tags are stripped below. For example,
			// '<span class="red">Easter</span>' gives the name 'Easter' with colour red. Other
			// tags than these spans are left in the text.
			if (calendar.getNameMk().contains("<span class=\"red\">")) {
				calendar.setColor("red");
			}
			calendar.setNameMk(calendar.getNameMk().replace("<span class=\"normal\">", ""));
			calendar.setNameMk(calendar.getNameMk().replace("<span class=\"red\">", ""));
			calendar.setNameMk(calendar.getNameMk().replace("<span class=\"yellow\">", ""));
			calendar.setNameMk(calendar.getNameMk().replace("</span>", ""));
			calendar.setNameEn(oneMainElement.getString("feasts_en"));
			if (calendar.getNameEn().contains("<span class=\"red\">")) {
				calendar.setColor("red");
			}
			calendar.setNameEn(calendar.getNameEn().replace("<span class=\"normal\">", ""));
			calendar.setNameEn(calendar.getNameEn().replace("<span class=\"red\">", ""));
			calendar.setNameEn(calendar.getNameEn().replace("<span class=\"yellow\">", ""));
			calendar.setNameEn(calendar.getNameEn().replace("</span>", ""));
			
			allCalendar.add(calendar);
		}
		return allCalendar;
	}
	
	/**
	 * Returns the builder rather than a String, so callers add toString(). The id is placed
	 * between the host and the /picture?type=large path as given, without encoding.
	 */
	public static StringBuilder getFacebookProfilePictureURL(String profile_Id) {
		final StringBuilder builder = new StringBuilder();
	    builder.append("http://graph.facebook.com/");
	    builder.append(profile_Id);
	    builder.append("/picture?type=large");
	    return builder;
	}

	/**
	 * A user's picture as a URL: a bare file name lies in the service's uploads folder. Null and
	 * empty stay as they are.
	 */
	public static String getUserPictureURL(String img) {
		// Any value containing http anywhere counts as a full URL and is returned unchanged. A
		// bare name such as me.jpg gets the uploads prefix.
		return img == null || img.equals("") || img.contains("http") ? img
				: "http://service.example/uploads/user/" + img;
	}
	
	/**
	 * First step of the Facebook login when no password is at hand. An existing account is stored
	 * with the Facebook name, username and picture URL, and then Categories opens. A missing
	 * account leads to openEnterPasswordDialog, whose OK button ends in createUser.
	 */
	public static void createAppskiUserWhenLoginWithFacebook(final Context context, final String email, final GraphUser user) {
		
		
		RestAdapter restAdapter = null;
		restAdapter = new RestAdapter.Builder()
				.setServer("https://new.service.example/api/v1").build();
			
				RestClient client=
			  restAdapter.create(RestClient.class);
				
				// Retrofit delivers these callbacks on the main thread on Android, which the
				// toasts and dialogs need.
				client.checkEmail(email, new Callback<Response>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						Toast.makeText(context, "Error checking email for user",
									Toast.LENGTH_SHORT).show();
						AppskiUtils.handleErrorResponse(context, retrofitError, "checkEmail");	
					}

					@Override
					public void success(Response response, Response rawResponse) {
						Toast.makeText(context, context.getString(R.string.yourAccountInformationsAreSuccessfullyUpdated),
								Toast.LENGTH_SHORT).show();
				
						try {
							// The whole body is read as text and parsed. A body that is not JSON,
							// or lacks response or user_id, ends in the catch below with a generic
							// error toast.
							JSONObject jObject = new JSONObject(getResponseAsString(response));
							
							if (jObject.getInt("response") == 1) {
								PreferenceManager.getInstance(context).setLoggedUserId(jObject.getInt("user_id"));
								PreferenceManager.getInstance(context).setLoggedUserName(user.getName());
								PreferenceManager.getInstance(context).setLoggedUserUserName(user.getUsername());
								PreferenceManager.getInstance(context).setLoggedUserImageUrl(getFacebookProfilePictureURL(user.getId()).toString());
								//and now send to categories screen
								context.startActivity(new Intent(context, Categories.class));
								
							} else {
								AppskiUtils.openEnterPasswordDialog(context, email, user);
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorToast(context);
						}
						
					}
					
					
				});
		
	}
	
	/**
	 * Same email check as above, but for a dialog flow that already has a password. A missing
	 * account goes straight to createUser with that password and the dialog, so createUser can
	 * close it. A failed request still opens Categories after the error is reported, and a parse
	 * error cancels the dialog.
	 */
	public static void checkUserExistIfItDoesntCreateIt(final Context context, final String email, final String password, final GraphUser user, final Dialog dialog) {
		RestAdapter restAdapter = null;
		restAdapter = new RestAdapter.Builder()
				.setServer("https://new.service.example/api/v1").build();
		
		RestClient client=
		  restAdapter.create(RestClient.class);
			
			client.checkEmail(email, new Callback<Response>() {

				@Override
				public void failure(RetrofitError retrofitError) {
					Toast.makeText(context, "Error checking email for user",
							Toast.LENGTH_SHORT).show();
					AppskiUtils.handleErrorResponse(context, retrofitError, "checkEmail");
					//enter to application
					context.startActivity(new Intent(context, Categories.class));
				}

				@Override
				public void success(Response response, Response rawResponse) {
					try {
						JSONObject jObject = new JSONObject(getResponseAsString(response));
						
						// A value of 1 means the email already has an account. Its user_id becomes
						// the logged-in id; the entered password is not stored on this path.
						if (jObject.getInt("response") == 1) {
							PreferenceManager.getInstance(context).setLoggedUserId(jObject.getInt("user_id"));
							PreferenceManager.getInstance(context).setLoggedUserName(user.getName());
							PreferenceManager.getInstance(context).setLoggedUserUserName(user.getUsername());
							PreferenceManager.getInstance(context).setLoggedUserImageUrl(getFacebookProfilePictureURL(user.getId()).toString());
							//and now send to categories screen
							context.startActivity(new Intent(context, Categories.class));
							
						} else {
							AppskiUtils.createUser(context, email, password, user, dialog);
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.cancel();
						showErrorToast(context);
					}
				}
			});
	}
	
	/**
	 * Registers the user with the Facebook name, username, the given password, the email and the
	 * Graph picture URL. The server answers with a User whose id becomes the logged-in id. On
	 * success the password is stored, and the dialog is cancelled before Categories opens. On
	 * failure the dialog stays as it is, and Categories opens after the error is reported.
	 */
	public static void createUser(final Context context, final String email, final String password, final GraphUser user, final Dialog dialog) {
		RestAdapter restAdapter = null;
		restAdapter = new RestAdapter.Builder()
				.setServer("https://new.service.example/api/v1").build();
			
				RestClient client=
			  restAdapter.create(RestClient.class);
				
				client.createUserLoginWithFacebook(user.getName(), user.getUsername(), password, email, getFacebookProfilePictureURL(user.getId()).toString() , new Callback<User>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						Toast.makeText(context, "Error creating user",
									Toast.LENGTH_SHORT).show();
						AppskiUtils.handleErrorResponse(context, retrofitError, "createUserLoginWithFacebook");	
						
						//enter to application
						context.startActivity(new Intent(context, Categories.class));
					}

					@Override
					public void success(User result, Response response) {
						Toast.makeText(context, "User is created",
								Toast.LENGTH_SHORT).show();
				
						PreferenceManager.getInstance(context).setLoggedUserId(result.getId());
						PreferenceManager.getInstance(context).setLoggedUserPassword(password);
						PreferenceManager.getInstance(context).setLoggedUserName(user.getName());
						PreferenceManager.getInstance(context).setLoggedUserUserName(user.getUsername());
						dialog.cancel();
						//and now send to categories screen
						context.startActivity(new Intent(context, Categories.class));
					}
					
					
				});
	}
	
	/**
	 * Shows a non-cancelable dialog from the add_password_facebook_login layout. Only a valid OK
	 * press leaves it, through createUser, which cancels it on success.
	 */
	public static void openEnterPasswordDialog(final Context context, final String email, final GraphUser user) {
		
		
		final Dialog dialog = new Dialog(context);
    	dialog.setContentView(R.layout.add_password_facebook_login);
    	dialog.setTitle("Enter password");
    	dialog.setCancelable(false);
		final EditText password = (EditText) dialog.findViewById(R.id.password);
		final EditText confirmPassword = (EditText) dialog.findViewById(R.id.confirmPassword);
		
		Button okButton = (Button) dialog.findViewById(R.id.submitDialog);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: password not blank, confirmation not blank, then the
				// trimmed confirmation equals the password as typed. Only the first failing check
				// shows its toast. The untrimmed password is what gets sent.
				if (!password.getText().toString().trim().equals("")) {
					if (!confirmPassword.getText().toString().trim().equals("")) {
						if (confirmPassword.getText().toString().trim().equals(password.getText().toString())) {
							createUser(context, email, password.getText().toString(), user, dialog);
						} else {
							Toast.makeText(context,
									context.getString(R.string.passwordDoesntMatch), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(context,
								context.getString(R.string.confirmPassword), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context,
							context.getString(R.string.passwordIsRequired), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * Same dialog with the email row made visible. After the password checks, the typed email must
	 * also be non-blank and valid. Then checkUserExistIfItDoesntCreateIt runs.
	 */
	public static void createAppskiUserDialog(final Context context, final String email, final GraphUser user) {
		final Dialog dialog = new Dialog(context);
    	dialog.setContentView(R.layout.add_password_facebook_login);
    	dialog.setTitle("Create Appski user");
    	dialog.setCancelable(false);
		dialog.findViewById(R.id.emailLayout).setVisibility(View.VISIBLE);
		final EditText password = (EditText) dialog.findViewById(R.id.password);
		final EditText confirmPassword = (EditText) dialog.findViewById(R.id.confirmPassword);
		final EditText emailInput = (EditText) dialog.findViewById(R.id.email);
		Button okButton = (Button) dialog.findViewById(R.id.submitDialog);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!password.getText().toString().trim().equals("")) {
					if (!confirmPassword.getText().toString().trim().equals("")) {
						if (confirmPassword.getText().toString().trim().equals(password.getText().toString())) {
							if (!emailInput.getText().toString().trim().equals("") && isValidEmail(emailInput.getText())) {
								// A non-null email from the caller wins, so the typed address is
								// sent only when the caller has none. It must still pass
								// validation either way.
								checkUserExistIfItDoesntCreateIt(context, email != null ? email : emailInput.getText().toString(), password.getText().toString(), user, dialog);
							} else {
								Toast.makeText(context,
										context.getString(R.string.emailIsNotValid), Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(context,
									context.getString(R.string.passwordDoesntMatch), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(context,
								context.getString(R.string.confirmPassword), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context,
							context.getString(R.string.passwordIsRequired), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		dialog.show();
	}
	
	public final static boolean isValidEmail(CharSequence target) {
	 if (target == null)  return false; 
	    return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	/**
	 * Reads the body line by line with the platform default charset and joins the lines with no
	 * separator, so line breaks vanish. Read errors are printed, and whatever was read so far is
	 * returned, possibly an empty string.
	 */
	public static String getResponseAsString(Response response) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(response.getBody()
					.in()));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					sb.append(line);

				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap the size of src with corners of radius round; src is not
	 * changed. The final 1-pixel outline is white when premium is 0 and the app's orange for any
	 * other value.
	 */
	public static Bitmap roundCornerImage(Context context, Bitmap src, float round, int premium) {
		 // Source image size.
	    int width = src.getWidth();
	    int height = src.getHeight();
	    
	    // Rounder corner radius.
	    float rx = round;
	    // Output image size.
	    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	    // Output image is initialized by transparent black.
	    Canvas canvas = new Canvas(output);
	    // Clears the fresh bitmap to fully transparent, so pixels outside the rounded shape stay
	    // see-through.
	    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
	    // Draw rounder angle rect as big as output image.
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(Color.WHITE);
	    
	    
	    Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        if(premium == 0) {
        	maskPaint.setColor(Color.WHITE);
        }else {
        	 maskPaint.setColor(context.getResources().getColor(R.color.appskiorange));
        }
       
        
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(1); 
        
	    final Rect rect = new Rect(0, 0, width, height);
	    final RectF rectF = new RectF(rect);
	    // This white shape acts as the mask. It must be drawn before src, because SRC_IN keeps src
	    // pixels only where the destination is already opaque.
	    canvas.drawRoundRect(rectF, rx, rx, paint);
	    // Simple mask out source image by rounded rect use Porter Duff.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // Mask out the image with rect.
	    canvas.drawBitmap(src, rect, rect, paint);
	    // maskPaint has no xfermode, so the stroke is painted on top of the clipped picture along
	    // the same rounded edge.
	    canvas.drawRoundRect(rectF, rx, rx, maskPaint);
	    // Return output image.
	    return output;
	}
	
	/**
	 * Reads the body exactly as getResponseAsString does, dropping line breaks and returning the
	 * partial text on read errors.
	 */
	public static String getResponseJsonAsString(Response response) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(response.getBody()
					.in()));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					sb.append(line);

				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Returns the first run of characters after watch?v=, /videos/ or embed/, up to the next #, &
	 * or ?. For example, ...watch?v=abc123&t=5 gives abc123. With no match it returns an empty
	 * string, and a null url makes matcher throw.
	 */
	public static String getYoutubeID(String videoUrl) {
		String youtubeID= "";
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"; 
		Pattern compiledPattern = Pattern.compile(pattern); 
		Matcher matcher = compiledPattern.matcher(videoUrl);
		if(matcher.find()){
			youtubeID = matcher.group(); 
		}
		return youtubeID;
	}
	
	public static String overwriteCategoryMenuName(String categoryName) {
		String retValue = categoryName;
		// The first matching substring wins, tested in this order and case-sensitively. So 'TV
		// News' becomes the news label, and 'Local Radio' becomes 'Macedonian\nRadio'. Unmatched
		// names get a trailing newline so every label spans two lines.
		if (categoryName.contains("Community"))
			retValue = "Community &\nOrganizations";
		else if (categoryName.contains("News"))
			retValue = "Latest News\n";
		else if (categoryName.contains("TV"))
			retValue = "Macedonian\nTV";
		else if (categoryName.contains("Radio"))
			retValue = "Macedonian\nRadio";
		else if (categoryName.contains("Video Shows"))
			retValue = "Appski TV\nSeries";
		else if (categoryName.contains("Tourism"))
			retValue = "Tourism\nMacedonia";
		else if (categoryName.contains("Calendar"))
			retValue = "Orthodox Calendar\n";
		else 
			retValue += "\n";
	    
		return retValue;
	}
	
	/**
	 * Sends on the calling thread. Credentials come from the appski.smtp.user and
	 * appski.smtp.password system properties, with the defaults written here as fallback. Any
	 * exception is logged and shown as a toast, so the caller never sees it.
	 */
	public static void sendEmail(Context context, String from, String to, String subject, String message) {
		 try { 
			GMailSender sender = new GMailSender(System.getProperty("appski.smtp.user", "sender@mail.example"),
					System.getProperty("appski.smtp.password", "YOUR_MAIL_PASSWORD"));
            sender.sendMail(subject,  
            		message,   
            		from,   
            		to); 
        } catch (Exception e) {   
            Log.e("SendMail", e.getMessage(), e);  
            Toast.makeText(context, "Error happened",
            		Toast.LENGTH_LONG).show();
        }   
	}
	
	/**
	 * Same send as sendEmail, but the exception is logged and rethrown, so the caller must report
	 * the failure itself.
	 */
	public static void sendFeedbackEmail(Context context, String from, String to, String subject, String message) throws Exception {
		try {
			GMailSender sender = new GMailSender(System.getProperty("appski.smtp.user", "sender@mail.example"),
					System.getProperty("appski.smtp.password", "YOUR_MAIL_PASSWORD"));
			sender.sendMail(subject,
            		message,   
            		from,
            		to);
		} catch (Exception e) {
			Log.e("SendMail", e.getMessage(), e);
			throw e;
		}
	}
	
	 /**
	  * Builds a two-button dialog: the positive button finishes the activity, and the negative one
	  * only dismisses the dialog. When the activity is already finishing, a toast with the same
	  * message is shown instead of the dialog.
	  */
	 public static void showInternetConnectionErrorDialog(final Activity thisActivity) {
		
			if(!thisActivity.isFinishing()) {
		 		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		        builder
		       		.setMessage(thisActivity.getResources().getString(R.string.connection_dialog))
											
		   			.setPositiveButton(thisActivity.getResources().getString(R.string.connection_dialog_yes),
		    		new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int clickId) {
		            	thisActivity.finish();			            	
		            }
		        });
		        builder
	       		.setNegativeButton(thisActivity.getResources().getString(R.string.connection_dialog_no),
	    		new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int clickId) {
	            	dialog.dismiss();			            	
	            }
		        });
				 AlertDialog alert = builder.create();
			
			 // Checked again after the builder work. If the activity is finishing by now, a fixed
			 // English toast replaces the dialog.
			 if(!thisActivity.isFinishing())
				alert.show();
			 else {
					Toast.makeText(thisActivity, "Internet connection failed!", Toast.LENGTH_LONG).show();

			 }
		} else {
				Toast.makeText(thisActivity, thisActivity.getString(R.string.connection_dialog), Toast.LENGTH_LONG).show();
		}
	 }

	 public static void showErrorToast(final Context context) {
		Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
	 }
	 
	 /**
	  * Only network errors get a reaction. Other RetrofitError kinds are ignored here, beyond the
	  * toasts the callers already show.
	  */
	 public static void handleErrorResponse(final Context context, RetrofitError retrofitError, String action) {

		 if (retrofitError.isNetworkError()) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setTitle("Connection error");
			 builder.setMessage("Internet connection has failed");
			 builder.setPositiveButton("ok",
					 new DialogInterface.OnClickListener() {
						 // Finishing the activity after OK leaves the screen, since it cannot work
						 // without a connection.
						 public void onClick(DialogInterface dialog,
								 int whichButton) {
							 dialog.dismiss();
							 ((Activity) context).finish();
						 }
					 });
			 // A dialog is shown only while the activity is not finishing. Otherwise just a debug
			 // log line records the error message.
			 if (!((Activity) context).isFinishing()) {
				 builder.setCancelable(false);
				 AlertDialog myAlertDialog = builder.create();
				 myAlertDialog.show();
			 } else {
				 Log.d("GET ALL STATES ERROR",
						 String.valueOf(retrofitError.getMessage()));
			 }

		 }
	 }
	
}
