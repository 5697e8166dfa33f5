/*
 * Shared static helpers for the activities: a rolling text log kept in the app's external files
 * folder, a hook that makes an edit field's keyboard action click a button, hiding the soft
 * keyboard, and a one-button alert that can run a callback when it is dismissed. The helpers keep
 * no state between calls. DeviceID is a public static slot that the shown code neither reads nor
 * writes.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AndroidOperations {
    public static String DeviceID;

    /**
     * Passed to ShowMessage to run code only after the user taps Ok.
     */
    public interface CallbackResult {
        void Callback();
    }


    /**
     * Writes one timestamped line per call and swallows every exception, so a logging failure
     * never reaches the caller; MainActivity.getInstance() must return a live activity for the
     * path to resolve.
     */
    public static void AppendLog(String text)
    {
       try{
           int week = GregorianCalendar.getInstance().get(Calendar.WEEK_OF_YEAR);
           // Two files alternate by week parity: week 10 writes dstdroidlog_0 and week 11 writes
           // dstdroidlog_1. In week 12 dstdroidlog_0 is used again, its last change is found in
           // week 10, and it is recreated, so about two weeks of entries are kept.
           int weekNumber = week % 2;
           String fileName = "dstdroidlog_" + weekNumber;

           File logFile = new File(MainActivity.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + ".txt");
           if (!logFile.exists())
           {
                   try
                   {
                       // A missing file is created and gets the line; an IOException here is
                       // ignored and that entry is lost.
                       logFile.createNewFile();
                       //BufferedWriter for performance, true to set append to file flag
                       BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                       buf.append(String.valueOf(new Date()) + " - " + text);
                       buf.newLine();
                       buf.close();
                   }
                   catch (IOException e)
                   {
                   }
           }
           else{
               Calendar last = Calendar.getInstance();
               last.setTimeInMillis(logFile.lastModified());

               // The file is appended to only if it was last written in this same week; otherwise it
               // holds entries from two or more weeks back and is recreated empty.
               if (week == last.get(Calendar.WEEK_OF_YEAR)
                       && System.currentTimeMillis() - last.getTimeInMillis() < 7L * 24 * 60 * 60 * 1000)
               {
                   //BufferedWriter for performance, true to set append to file flag
                   BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                   buf.append(String.valueOf(new Date()) + " - " + text);
                   buf.newLine();
                   buf.close();
               }
               else
               {
                   // Deleting and recreating drops the old entries before the new line is written.
                   logFile.delete();
                   logFile.createNewFile();
                   //BufferedWriter for performance, true to set append to file flag
                   BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                   buf.append(String.valueOf(new Date()) + " - " + text);
                   buf.newLine();
                   buf.close();
               }
           }
        }catch (Exception e)
        {
        }
    }



    public static void performClickOnDone(TextView field, final View button)
    {
        // actionId and event are not checked, so any editor action from the keyboard, not just
        // Done, focuses and clicks the button; returning true marks the action as handled.
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // performClick on your button
                button.requestFocus();
                button.performClick();
                return true;
            }
        });
    }

    public static void hideInputMethod(Activity activity, View view) {
        // A null view has no window token to hide the keyboard from, so nothing is done.
        if(view!=null){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void ShowMessage(Context context, String title, String message)
    {
        ShowMessage(context, title, message, null);
    }

    /**
     * setCancelable(false) stops Back and outside taps from closing the dialog, so Ok is the only
     * way out. show() returns at once and the callback runs later, from the click.
     */
    public static void ShowMessage(Context context, String title, String message, final CallbackResult  callBackResult)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBackResult != null)
                            callBackResult.Callback();
                    }
                })
                .show();
    }
}
