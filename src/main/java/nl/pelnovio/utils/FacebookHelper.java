/*
 * Builds the HMAC-SHA1 signature used in signed API requests, builds Graph profile-picture URLs,
 * and keeps a per-install identifier. getHash mixes the request parts with the current Facebook
 * user id, so a Facebook login must be active when it runs. generateUUID caches its value in a
 * static field backed by SharedPreferences, and it is synchronized so concurrent first calls
 * cannot create two ids.
 */
package nl.pelnovio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.facebook.AccessToken;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import nl.pelnovio.C;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FacebookHelper
{

	public static String getHash( String method, String apiUrl, long timestamp, String uuid, String postData )
	{

		String digest = null;

		try
		{

			Mac sha1HMAC = Mac.getInstance( "HmacSHA1" );
			SecretKeySpec secret_key = new SecretKeySpec( "YOUR_HMAC_SECRET_KEY".getBytes( "UTF-8" ), "HmacSHA1" );
			sha1HMAC.init( secret_key );

			// Parts are joined with no separators: GET, /app/api/v1/wannago/, timestamp 1500,
			// nonce AB and user id 7 give GET/app/api/v1/wannago/1500AB7, followed by the post
			// data when present.
			String hashme = method + apiUrl + timestamp + uuid + AccessToken.getCurrentAccessToken().getUserId();

			if ( postData != null )
			{
				hashme = hashme.concat( postData );
			}

			Debug.print( "Facebook favorites to hash : " + hashme );

			// NO_WRAP keeps the Base64 output free of line breaks so it can sit inside a header
			// value.
			digest = Base64.encodeToString( sha1HMAC.doFinal( hashme.getBytes( "UTF-8" ) ), Base64.NO_WRAP );
		}
		catch ( NoSuchAlgorithmException e )
		{
			e.printStackTrace();
		}
		catch ( InvalidKeyException e )
		{
			e.printStackTrace();
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		Debug.print( "Facebook favorites hashed : " + digest );

		// Null when any of the caught crypto or encoding exceptions occurred.
		return digest;
	}

	public static String getProfilePictureUrl( String facebookId )
	{
		return getProfilePictureUrl( facebookId, 500, 500 );
	}

	public static String getProfilePictureUrl( String facebookId, int width, int height )
	{
		return C.Url.GRAPH_URL + facebookId + "/picture?width=" + width + "&height=" + height;
	}

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static String uniqueID = null;

	public synchronized static String generateUUID( Context context )
	{
		if ( uniqueID == null )
		{
			SharedPreferences sharedPrefs = context.getSharedPreferences( PREF_UNIQUE_ID, Context.MODE_PRIVATE );
			uniqueID = sharedPrefs.getString( PREF_UNIQUE_ID, null );
			if ( uniqueID == null )
			{
				// A new id is a random UUID with the ANDROID_ID appended when the platform returns
				// one; commit writes it synchronously before returning.
				uniqueID = UUID.randomUUID().toString();
				String device_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );

				if ( device_id != null )
					uniqueID = uniqueID + device_id;

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString( PREF_UNIQUE_ID, uniqueID );
				editor.commit();
			}
		}
		return uniqueID;
	}

}
