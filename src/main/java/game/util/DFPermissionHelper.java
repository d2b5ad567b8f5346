/*
 * Runs a runtime-permission flow for an activity. checkSelfPermission checks each permission, then
 * explains the request in a dialog or sends the user to the app settings, and reports to a
 * listener once everything is granted. The activity must forward its permission results to
 * onRequestPermissionsResult. That method stores each result in shared preferences under the
 * permission's name and re-runs the check if any was refused. When all were granted, it shows an
 * info dialog and calls the listener. Listeners are kept in a sparse array under REQEUST_CODE. The
 * stored results decide whether a refused permission is asked for again, or whether the user is
 * sent to settings and the activity finished.
 */
package game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.galrara.pjxce.tc.R;

public class DFPermissionHelper {

     /**
      * onRequestPermissionsResult acts only on this request code and ignores all others.
      */
     private static final int REQEUST_CODE = 80000;
     private Activity _activity = null;
     private String _description = null;
     /**
      * Listeners keyed by request code; an entry is deleted once its listener has been told of
      * success.
      */
     private SparseArray< RequestListener > _sparseListeners = new SparseArray< RequestListener >();

     /**
      * Returned by getPermission when nothing has been stored for a permission, so it differs from
      * both the granted and denied constants.
      */
     private static final int DFPERMISSION_NONE = -2;

     public interface RequestListener
     {
          public void onRequestPermissionsResultFinished( boolean bSuccess );
     }

     public DFPermissionHelper( Activity activity )
     {
          _activity = activity;
     }

     @SuppressLint("NewApi")
     public void checkSelfPermission( final String[] permissions, final int requestCode, String description, final DFPermissionHelper.RequestListener listener )
     {
          // Below API 23 permissions are granted at install, so the listener is told of success
          // with no check and nothing is stored.
          if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
          {
               listener.onRequestPermissionsResultFinished( true );
               return;
          }

          // Kept in a field because the retry from onRequestPermissionsResult and the toast in
          // runAppInfo both reuse it.
          _description = description;
          // Stored under REQEUST_CODE whatever requestCode the caller passed; append replaces any
          // listener already held under that key.
          _sparseListeners.append( REQEUST_CODE, listener );
          boolean allGranted = true;
          // The loop breaks at the first permission not granted, so each call shows at most one
          // dialog or settings jump. The full array still goes to requestPermissions, and already
          // granted entries come back granted.
          for ( String per  : permissions )
          {
               if ( PackageManager.PERMISSION_GRANTED != _activity.checkSelfPermission( per ) )
               {
                    allGranted = false;

                    // True after the user has refused once without choosing not to be asked again,
                    // so the description is shown before asking again.
                    if ( _activity.shouldShowRequestPermissionRationale( per ) )
                    {

                         AlertDialog.Builder builder = new AlertDialog.Builder( _activity );
                         builder.setTitle( R.string.app_name );
                         builder.setMessage( _description );
                         builder.setIcon( R.drawable.icon );
                         builder.setCancelable( true );
                         // Cancelling also re-requests, so leaving this dialog always leads to
                         // another system prompt.
                         builder.setOnCancelListener( new DialogInterface.OnCancelListener()
                         {
                              @Override
                              public void onCancel( DialogInterface arg0 )
                              {
                                   _activity.requestPermissions( permissions, requestCode );
                              }

                         } );
                         builder.setPositiveButton( "OK", new DialogInterface.OnClickListener()
                         {
                              @Override
                              public void onClick( DialogInterface dialog, int which )
                              {
                                   _activity.requestPermissions( permissions, requestCode );
                              }
                         } );
                         builder.show();

                    }
                    else
                    {
                         // A previously stored denial sends the user to the app's settings page
                         if ( PackageManager.PERMISSION_DENIED != getPermission( per ) )
                         {
                              // Reached when no denial is stored. On a first run, for example,
                              // getPermission returns -2 rather than the denied value, so the
                              // explain-then-request dialog is shown.
                              AlertDialog.Builder builder = new AlertDialog.Builder( _activity );
                              builder.setTitle( R.string.app_name );
                              builder.setMessage( _description );
                              builder.setIcon( R.drawable.icon );
                              builder.setCancelable( true );
                              builder.setOnCancelListener( new DialogInterface.OnCancelListener()
                              {
                                   @Override
                                   public void onCancel( DialogInterface arg0 )
                                   {
                                        _activity.requestPermissions( permissions, requestCode );
                                   }

                              } );
                              builder.setPositiveButton( "OK", new DialogInterface.OnClickListener()
                              {
                                   @Override
                                   public void onClick( DialogInterface dialog, int which )
                                   {
                                        _activity.requestPermissions( permissions, requestCode );
                                   }
                              } );
                              builder.show();
                         }
                         else
                         {
                              // A denial is stored and no rationale is due, as after the user
                              // chose not to be asked again. The activity finishes after the
                              // settings screen starts, and the listener is never called on this
                              // path.
                              runAppInfo();
                              _activity.finish();
                         }
                    }
                    break;
               }
          }

          // Success is reported here only when every permission was already granted; after a
          // request, the report comes through onRequestPermissionsResult.
          if ( allGranted )
          {
               // The listener is deleted after it is called, so a second report under the same
               // code finds nothing.
               RequestListener listener_ = _sparseListeners.get( requestCode );
               if ( listener_ != null )
               {
                    listener_.onRequestPermissionsResultFinished( allGranted );
                    _sparseListeners.delete( requestCode );
               }
          }

     }

     int getPermission( String per_ )
     {
          // Each permission has its own preferences file named after it, holding one int under
          // that same name.
          return _activity.getSharedPreferences( per_, Context.MODE_PRIVATE ).getInt( per_, DFPERMISSION_NONE );
     }

     public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
     {
          if ( REQEUST_CODE == requestCode )
          {
               boolean allGranted = true;
               for ( int i = 0; i < permissions.length; ++i )
               {
                    // Example: results granted then denied give true, then false; once false, &=
                    // keeps it false.
                    allGranted &= PackageManager.PERMISSION_GRANTED == grantResults[i];
                    Log.d( "aaa", permissions[i] + "  " + allGranted );
                    // Every result is stored, so a later check can tell a stored denial from no
                    // entry at all.
                    setPermission( permissions[i], grantResults[i] );
               }

               if( !allGranted )
               {
                    // Re-runs the check with the same permissions and stored listener. This shows
                    // the rationale dialog again, or, with a denial stored and no rationale due,
                    // opens settings and finishes the activity.
                    checkSelfPermission( permissions, requestCode, _description, _sparseListeners.get( requestCode ) );
               }
               else
               {
                    // The OK handler does nothing, and the listener below is called at once
                    // without waiting for this dialog to close.
                    AlertDialog.Builder builder = new AlertDialog.Builder( _activity );
                    builder.setTitle( R.string.app_name );
                    builder.setMessage( R.string.STORAGE_MSG_INFO );
                    builder.setIcon( R.drawable.icon );
                    builder.setCancelable( true );
                    builder.setPositiveButton( "OK", new DialogInterface.OnClickListener()
                    {
                         @Override
                         public void onClick( DialogInterface dialog, int which )
                         {

                         }
                    } );
                    builder.show();

                    RequestListener listener = _sparseListeners.get( requestCode );
                    if ( listener != null )
                    {
                         listener.onRequestPermissionsResultFinished( allGranted );
                         _sparseListeners.delete( requestCode );
                    }
               }

          }

     }

     /**
      * Shows the description as a toast, then opens this app's system details screen as a new task
      * kept out of history and recents.
      */
     void runAppInfo(){

    	 Toast.makeText( _activity, _description, Toast.LENGTH_LONG ).show();

         final Intent intent = new Intent();
         intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
         intent.addCategory( Intent.CATEGORY_DEFAULT );
         intent.setData( Uri.parse( "package:" + _activity.getPackageName() ) );
         intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
         intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
         intent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
         _activity.startActivity( intent );
     }

     void setPermission( String per_, int value )
     {
          SharedPreferences.Editor editor = _activity.getSharedPreferences( per_, Context.MODE_PRIVATE ).edit();
          editor.putInt( per_, value );
          // commit writes synchronously, so the stored result is on disk before the next check
          // reads it.
          editor.commit();
     }
}
