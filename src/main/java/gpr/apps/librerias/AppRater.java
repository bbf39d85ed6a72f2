/*
 * Decides at app launch whether to ask the user to rate the app, keeping its state in a private
 * preferences file named after the package. Each appLaunched call loads the saved state into
 * static fields, counts this launch (resetting everything when the versionCode changes), saves it,
 * and shows the dialog only if the launch thresholds are met and a network is connected. The
 * dialog's buttons set the declined or rated flag and save again, which stops any further prompts
 * until the next version. All state is static, so the last context passed in is the one used for
 * preferences and the dialog.
 */
package gpr.apps.librerias;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Date;

public class AppRater{
	private final static String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
	private final static String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";
	private final static String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";
	private final static String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
	private final static String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";	
	
	/**
	 * Both thresholds must be reached together: at least 3 days since the first recorded use and
	 * at least 3 counted launches.
	 */
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int USES_UNTIL_PROMPT = 3;
	
    /**
     * Kept from the latest appLaunched call and used by incrementUseCount and connectedToNetwork.
     */
    private static Context mContext;
    private static Date mFirstUseDate;
    private static int mUseCount;
    private static int mCurrentVersion;
    private static SharedPreferences prefs;
    private static boolean mDeclinedToRate;
    private static boolean mRatedCurrentVersion;
    private static boolean DEBUG = false;
    private static boolean EXPORT_TO_AMAZON = false;


    /**
     * Must run before the other methods, because it sets mContext and prefs, which they all use.
     */
    public static void appLaunched(Context context){
        mContext = context;
        prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
       
        loadSettings();
        incrementUseCount();
        if(ratingConditionsHaveBeenMet() && connectedToNetwork()){
            showRatingAlert(mContext);
        }
    }
    
    /**
     * Same flow as appLaunched(Context); it also sets the debug flag, which skips all rating
     * checks, and the store flag, which picks the store opened by the Yes button.
     */
    public static void appLaunched(Context context, boolean amazon, boolean debug){
        mContext = context;
        DEBUG = debug; //Si DEBUG a true, siempre salta el pop-up.
        EXPORT_TO_AMAZON = amazon; // Si EXPORT_TO_AMAZON a true, te lleva a la tienda de Amazon, otra cosa es a Google Play.
        prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
       
        loadSettings();
        incrementUseCount();
        if(ratingConditionsHaveBeenMet() && connectedToNetwork()){
            showRatingAlert(mContext);
        }
    }
 
   
   /**
    * Looks up the installed versionCode, which stays -1 if the package lookup fails. With the same
    * version it counts one more launch; with a different one it starts over.
    */
   private static void incrementUseCount(){
       int version = -1;
       try {																						// SI HAY ERROR EL NN SERÁ -1
		    version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
       
      // Fields left at their defaults have mCurrentVersion 0, not -1, so on a first launch this is
      // skipped and the mismatch branch below records the version. Example: with no saved state
      // and versionCode 5, the count becomes 1; the next two launches raise it to 2 and then 3.
      if(mCurrentVersion == -1)	{
    	  mCurrentVersion = version;
      }
      
       // A first use date is stamped only if none was saved, so the 3-day window counts from the
       // first launch of this version.
       if(mCurrentVersion == version){															    // MISMA VERSIÓN DE LA APP
           if(mFirstUseDate == null){																// 1ª LLAMADA
                mFirstUseDate = new Date();														    // RESGISTRANDO FECHA DE LA PRIMERA VEZ
           }
           mUseCount++;
       } else {																					   // CUANDO ACTUALIZEMOS LA AP SE BORRARA TODO Y COMENZAREMOS DE 0
           // A new versionCode clears both answers, so users who declined or rated an older
           // version are prompted again for this one.
           mCurrentVersion = version;
           mFirstUseDate = new Date();
           mUseCount = 1;
           mRatedCurrentVersion = false;
           mDeclinedToRate = false;
       }
       // Saved on every launch, so the count survives even when no dialog is shown.
       saveSettings();
   }
    
    
    /**
     * True only when an active network exists and reports both available and connected; without
     * one the prompt is skipped for this launch.
     */
    private static boolean connectedToNetwork(){
    	ConnectivityManager conMgr =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
    	if(info != null && info.isAvailable() && info.isConnected()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    
    private static boolean ratingConditionsHaveBeenMet(){
    	// 1000 * 60 * 60 * 24 * 3 = 259,200,000 milliseconds, which still fits in an int.
    	long timeUntilRate = 1000 * 60 * 60 * 24 * DAYS_UNTIL_PROMPT; // tres días
    	
        // Debug mode shows the prompt on every launch, whatever the dates, counts or earlier
        // answers.
        if(DEBUG){
            return true;
        }
        
        Date now = new Date();
    	
    	// mFirstUseDate is never null here, because incrementUseCount sets it before this check
    	// runs. The checks then fall through in order: too soon, too few launches, declined,
    	// already rated.
    	if(now.getTime() - mFirstUseDate.getTime() < timeUntilRate){
    		return false;
    	} else if(mUseCount < USES_UNTIL_PROMPT){
            return false;
        } else if(mDeclinedToRate){
            return false;
        } else if(mRatedCurrentVersion){
            return false;
        }
        
        return true;
    }
    
    
    /**
     * The parameter shadows the static mContext, so the dialog and its buttons use the context
     * passed to this call.
     */
    public static void showRatingAlert(final Context mContext){
    	
    	String appName = "this app"; // NOMBRE POR DEFECTO SI NO SE PUEDE OBTENER EL DE LA APP
    	try {
	    	PackageManager pm = mContext.getApplicationContext().getPackageManager();
	        ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
	        appName = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
    	
    	// If the dialog is closed without pressing a button, neither flag changes, so the prompt
    	// returns on the next launch that meets the conditions.
    	final AlertDialog popup = new AlertDialog.Builder(mContext).create();
    	
    	popup.setTitle(mContext.getString(R.string.ratetitle) + " " + appName);
        popup.setMessage(mContext.getString(R.string.iflike) + " " + appName + mContext.getString(R.string.takemoment));
        
        popup.setIcon(mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo()));
           
        // Declining is saved at once; it lasts until a versionCode change resets it.
        popup.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		mDeclinedToRate = true; 
        		saveSettings();
        		popup.dismiss();
        	}
        });

        // The package name is added to a store address; which store is used depends on the store
        // flag set by appLaunched.
        popup.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		if(EXPORT_TO_AMAZON){
            		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + mContext.getPackageName())));
            	} else {
            		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
            	}
            	mRatedCurrentVersion = true; 
            	saveSettings();
            	popup.dismiss();
            }
        });
        
        popup.show();
    }
    
    
    /**
     * Fields are loaded only when the first-use key exists; on a first run they keep their
     * defaults (count 0, version 0, no date, both flags false).
     */
    private static void loadSettings(){
    	
        if(prefs.contains(APPIRATER_FIRST_USE_DATE)){
        	
            long firstUseDate = prefs.getLong(APPIRATER_FIRST_USE_DATE, -1L);
            // -1 is what saveSettings writes for a missing date, so it is turned back into null
            // here rather than into a real Date.
            if (-1L != firstUseDate) {
            	mFirstUseDate = new Date(firstUseDate);
            }
            mUseCount = prefs.getInt(APPIRATER_USE_COUNT, 0);
            mCurrentVersion = prefs.getInt(APPIRATER_CURRENT_VERSION, 0);
            mRatedCurrentVersion = prefs.getBoolean(APPIRATER_RATED_CURRENT_VERSION, false);
            mDeclinedToRate = prefs.getBoolean(APPIRATER_DECLINED_TO_RATE, false);
            
        }
              
    }
    	
    
    /**
     * Writes all five fields together, so the stored state always matches the static fields.
     */
    private static void saveSettings(){

    	// -1 marks "no first use date" in storage; loadSettings reads it back as null.
    	long firstUseDate = -1L;
    	if (mFirstUseDate != null) {
    		firstUseDate = mFirstUseDate.getTime();
    	}
    	
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong(APPIRATER_FIRST_USE_DATE, firstUseDate);
    	editor.putInt(APPIRATER_USE_COUNT, mUseCount);
    	editor.putInt(APPIRATER_CURRENT_VERSION, mCurrentVersion);
    	editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
    	editor.putBoolean(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
    	
    	// commit writes synchronously, so the state is on disk before a button handler dismisses
    	// the dialog.
    	editor.commit();

    }

    
}
