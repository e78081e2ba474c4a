/*
 * Stores the signed-in user's profile and flags as key/value pairs in one private
 * SharedPreferences file, with a setter and getter for each field. Every setter writes through the
 * single Editor opened in the constructor and calls commit(), so the value is written before the
 * setter returns. Any SessionManager later built on the same file reads that value. When nothing
 * has been stored, each getter falls back to its own default.
 */
package com.pribenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the signed-in user's profile and flags in the "pribenix" preferences file so they survive
 * restarts and every screen reads the same values.
 */
public class SessionManager {
	/**
	 * The read side of the file; every getter reads through it.
	 */
	SharedPreferences pref;
	/**
	 * All setters share this one Editor, and each commits straight away, so edits do not pile up
	 * between calls.
	 */
	SharedPreferences.Editor editor;
	Context _context;
	private static String TAG = SessionManager.class.getSimpleName();
	
	/**
	 * The file can only be opened by this app.
	 */
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "pribenix";
	/**
	 * This boolean key is written only by setLogin and read only by isLoggedIn.
	 */
	private static final String KEY_IS_LOGGED_IN = "isLoggedIn";    
	private static final String KEY_USERNAME = "";
	
	
	/**
	 * The file is opened by name, so any Context of this app reaches the same stored data; the
	 * Editor is created once here and reused.
	 */
	public SessionManager(Context context){
	    this._context = context;
	    pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	    editor = pref.edit();
	}
	
	 /**
	  * commit() writes synchronously on the calling thread, and the debug log runs whichever value
	  * was set.
	  */
	 public void setLogin(boolean isLoggedIn) {
	        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
	 
	        // commit changes
	        editor.commit();
	 
	        Log.d(TAG, "User login session modified!");
	    }
	 public void createLoginSession(String uName ){
		 editor.putString(KEY_USERNAME, uName);
		 editor.commit();		
	 }

	/**
	 * Each Set/Get pair below uses one literal key; a getter only sees what its matching setter
	 * wrote, so renaming one side of a pair leaves the stored value unreachable.
	 */
	public void SetUserId(String UserId) {editor.putString("UserID", UserId).commit();}
	public String GetUserId(){return pref.getString("UserID", "");}
	
	public void SetUserType(String Type) {editor.putString("UserType", Type).commit();}
	public String GetUserType(){return pref.getString("UserType", "");}
		
	public void SetUserEmail(String Email) {editor.putString("UserEmail", Email).commit();}
	public String GetUserEmail()  {return pref.getString("UserEmail", "");}
	
	public void SetUserMobile(String Mobile) {editor.putString("UserMobile", Mobile).commit();}
	public String GetUserMobile(){return pref.getString("UserMobile", "");}
	
	public void SetRm_status(String rm_status) {editor.putString("rm_status", rm_status).commit();}
	
	public String GetRm_status(){return pref.getString("rm_status", "");}
	
	public void SetMobVerify(String mob_verify) {editor.putString("MobVerify", mob_verify).commit();}

	public String GetMobVerify(){return pref.getString("MobVerify", "");}

	public void SetUserAge(String Age) {editor.putString("UserAge", Age).commit();}
	public String GetUserAge()  {return pref.getString("UserAge", "");}

    public void SetUserPack(String Pack) {editor.putString("Pack", Pack).commit();}
    public String GetUserPack()  {return pref.getString("Pack", "");}
    
    public void SetUserInvSt(String InvSt) {editor.putString("InvSt", InvSt).commit();}
    public String GetUserInvSt()  {return pref.getString("InvSt", "");}

    public void SetSales(String Sale) {editor.putString("sale", Sale).commit();}
    public String GetSales()  {return pref.getString("sale", "");}

    public void SetCoin(String Coin) {editor.putString("Coin", Coin).commit();}
    /**
     * The profile strings above default to an empty string, but Coin and most keys after it, up to
     * TotDirect, default to "0". On a fresh install, for example, Coin reads "0".
     */
    public String GetCoin()  {return pref.getString("Coin", "0");}

    public void SetScreenStatus(String ScreenStatus) {editor.putString("ScreenStatus", ScreenStatus).commit();}
    /**
     * Reads "0" until SplashScreen stores "1" after its delay.
     */
    public String GetScreenStatus()  {return pref.getString("ScreenStatus", "0");}

    public void SetDob(String Dob) {editor.putString("Dob", Dob).commit();}
    public String GetDob()  {return pref.getString("Dob", "0");}

    public void SetSponsor(String Sponsor) {editor.putString("Sponsor", Sponsor).commit();}
    public String GetSponsor()  {return pref.getString("Sponsor", "0");}

    public void SetSponsorName(String SponsorName) {editor.putString("SponsorName", SponsorName).commit();}
    /**
     * The default here is a single space, not an empty string or "0", so an empty-string check on
     * the result is false even when no sponsor name was stored.
     */
    public String GetSponsorName()  {return pref.getString("SponsorName", " ");}


    public void SetSponsorEmail(String SponsorEmail) {editor.putString("SponsorEmail", SponsorEmail).commit();}
    public String GetSponsorEmail()  {return pref.getString("SponsorEmail", "0");}

    public void SetAddress(String Address) {editor.putString("Address", Address).commit();}
    public String GetAddress()  {return pref.getString("Address", "0");}

    public void SetActivation(String activation) {editor.putString("Activation", activation).commit();}
    public String GetActivation()  {return pref.getString("Activation", "0");}

    /**
     * The only boolean profile setting; it reads false until stored.
     */
    public void SetCatalogueMode(boolean CatalogueMode) {editor.putBoolean("CatalogueMode", CatalogueMode).commit();}
    public boolean GetCatalogueMode()  {
        return pref.getBoolean("CatalogueMode", false);
    }

	public void SetInv_Pack_Id(String Inv_Pack_Id) {editor.putString("inv_pack_id", Inv_Pack_Id).commit();}
	public String GetInv_Pack_Id()  {return pref.getString("inv_pack_id", "0");}

	public void SetTotDirect(String tot_direct) {editor.putString("TotDirect", tot_direct).commit();}
	public String GetTotDirect()  {return pref.getString("TotDirect", "0");}

    /**
     * Stored under "usename", a key distinct from "name" below; SplashScreen decides where to go
     * from GetName, not from this value.
     */
    public void SetUsename(String username) {editor.putString("usename", username).commit();}
	public String GetUsename() {return pref.getString("usename", "");}

    public void SetName(String name) {editor.putString("name", name).commit();}
	public String GetName()  {return pref.getString("name", "");}


    /**
     * Returns the flag setLogin writes, or false if it was never set.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }




}
