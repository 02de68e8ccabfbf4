/*
 * Shows local article counts and edits the auto-update and auto-download preferences. initViews
 * wires the controls, prints the total, unread and downloaded counts and the last update time,
 * then loadSettings copies stored preferences into the checkboxes, radio group and time picker.
 * The save menu item calls saveSettings, which writes the controls back to preferences and
 * schedules or cancels the alarm. The update and download buttons start work on new threads, and
 * cancel stops the download. A StatusReceiver is registered for four status actions from onResume
 * to onPause.
 */
package com.drameria.core.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.MenuIds;
import com.drameria.core.util.AlarmScheduler;
import com.drameria.core.util.AlarmTimeCalculator;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.RequestQueueHelper;
import com.drameria.core.util.ToastUtils;
import com.drameria.core.models.Post;
import com.drameria.core.services.DownloadContentService;

public class SettingFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private CheckBox autoUpdateCheckBox;
    private CheckBox autoDownloadCheckBox;
    private RadioGroup updateOptionGroup;
    private RadioButton launchOptionRadio;
    private RadioButton dailyOptionRadio;
    private TimePicker timePicker;
    /**
     * These buttons and text views are package-private rather than private, so other classes in
     * this package can reach them through the fragment.
     */
    Button updateButton;
    Button downloadButton;
    Button cancelDownloadButton;

    TextView totalText;
    TextView downloadedText;
    TextView statusText;

    private void initViews() {

        autoUpdateCheckBox = (CheckBox) getView().findViewById(Id.checkBox1);
        autoDownloadCheckBox = (CheckBox) getView().findViewById(Id.checkBox2);
        updateOptionGroup = (RadioGroup) getView().findViewById(Id.radioGroup1);
        launchOptionRadio = (RadioButton) getView().findViewById(Id.radioButton1);
        dailyOptionRadio = (RadioButton) getView().findViewById(Id.radioButton2);
        timePicker = (TimePicker) getView().findViewById(Id.timePicker);

        updateButton = (Button) getView().findViewById(Id.update_button);
        downloadButton = (Button) getView().findViewById(Id.download_content_button);
        cancelDownloadButton = (Button) getView().findViewById(Id.cancel_download_button);

        totalText = (TextView) getView().findViewById(Id.textView);
        TextView unreadText = (TextView) getView().findViewById(Id.textView2);
        TextView updatedText = (TextView) getView().findViewById(Id.textView3);
        downloadedText = (TextView) getView().findViewById(Id.textView4);
        statusText = (TextView) getView().findViewById(Id.textView5);

        // Listeners are attached before loadSettings runs. Any state change made while loading
        // therefore fires the handlers below and leaves the radio buttons and time picker enabled
        // to match.
        autoUpdateCheckBox.setOnCheckedChangeListener(this);
        updateOptionGroup.setOnCheckedChangeListener(this);
        updateButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cancelDownloadButton.setOnClickListener(this);

        AppPreferences appPref = AppPreferences.getInstance();


        // Counts are read from Post once, when the view is built.
        totalText.setText("Total: " + Post.countAll() + " artikel");
        unreadText.setText("Belum Dibaca: " + Post.countUnread() + " artikel");
        downloadedText.setText("Sudah Didownload: " + Post.countWithContent() + " artikel");

        // A stored value of 0, which is also the default when the key is missing, means no update
        // yet, and the label keeps its layout text.
        long lastUpdate = appPref.getLong("last_updated_on", 0L);
        if(lastUpdate > 0){
            updatedText.setText("Terakhir diupdate pada: "+ DateUtils.getRelativeTimeSpanString(lastUpdate));
        }

        loadSettings();

    }

    private void loadSettings() {

        AppPreferences appPref = AppPreferences.getInstance();

        // Defaults when nothing is stored: auto update on, auto download off, option 1 and time
        // 09:00.
        boolean viewAutoUpdate = appPref.getBoolean("auto_update_enable", true);
        boolean viewAutoDownload = appPref.getBoolean("auto_download_enable", false);
        int updateOption = appPref.getInt("auto_update_option", 1);
        String time = appPref.getString("auto_update_time", "09:00");

        autoUpdateCheckBox.setChecked(viewAutoUpdate);
        autoDownloadCheckBox.setChecked(viewAutoDownload);

        // Only options 1 and 2 map to a radio button. Any other stored value leaves the group's
        // current selection as it is.
        switch (updateOption) {
            case 1:
                updateOptionGroup.check(Id.radioButton1);
                break;
            case 2:
                updateOptionGroup.check(Id.radioButton2);
                break;
            default:
                break;
        }

        if(!TextUtils.isEmpty(time)){

            try {
                // The time is split on the colon, so 09:00 gives hour 9 and minute 0. A value
                // without a colon, or with a part that is not a number, throws inside the try and
                // is logged. If only the minute part fails, the hour has already been set.
                String[] parts = time.split(":");
                timePicker.setCurrentHour(Integer.parseInt(parts[0]));
                timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
            }catch (Exception e){
                Log.e("SettingFragment", e.getMessage());
            }

        }

    }

    private void saveSettings(){

        boolean viewAutoUpdate = autoUpdateCheckBox.isChecked();
        boolean viewAutoDownload = autoDownloadCheckBox.isChecked();

        int radioId = updateOptionGroup.getCheckedRadioButtonId();

        int hour = timePicker.getCurrentHour();
        int minute= timePicker.getCurrentMinute();

        // Saved without zero padding, so 9:05 is stored as 9:5. loadSettings still reads it back
        // as 9 and 5, because parseInt needs no leading zero.
        String time = hour+":"+minute;

        Log.d("SettingFragment","time:"+time);

        AppPreferences appPref = AppPreferences.getInstance();
        appPref.putBoolean("auto_update_enable", viewAutoUpdate);
        appPref.putBoolean("auto_download_enable", viewAutoDownload);
        appPref.putString("auto_update_time", time);

        // If neither radio button is checked, the stored option is left as it was.
        if(radioId == Id.radioButton1){
            appPref.putInt("auto_update_option", 1);
        }else if(radioId == Id.radioButton2){
            appPref.putInt("auto_update_option", 2);
        }

        // A scheduled alarm is only needed for the timed update option
        if(viewAutoUpdate && radioId == Id.radioButton2){
            // The trigger time comes from the picker's hour and minute read above. Any other
            // combination cancels the alarm, so turning auto update off or switching to the first
            // option removes a previously set alarm.
            long milis = AlarmTimeCalculator.nextTriggerTime(hour, minute);
            AlarmScheduler.setAlarm(getActivity(), milis);
        }else {
            AlarmScheduler.cancelAlarm(getActivity());
        }

        ToastUtils.show(getActivity(), "Pengaturan berhasil disimpan", Toast.LENGTH_SHORT);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasOptionsMenu makes the fragment receive onCreateOptionsMenu, which adds the save
        // item. initViews comes after because it needs the view inflated in onCreateView.
        setHasOptionsMenu(true);

        initViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the auto-update checkbox has this listener. RadioGroup.setEnabled does not reach
        // its children, so each radio button is enabled or disabled on its own. When enabling, the
        // time picker follows the current choice and is enabled only for radioButton2.
        if(buttonView.getId() == Id.checkBox1) {
            if(isChecked) {
                updateOptionGroup.setEnabled(true);
                launchOptionRadio.setEnabled(true);
                dailyOptionRadio.setEnabled(true);

                int radioId = updateOptionGroup.getCheckedRadioButtonId();

                boolean timePickerEnable = radioId == Id.radioButton2;

                timePicker.setEnabled(timePickerEnable);
            }else {
                updateOptionGroup.setEnabled(false);
                launchOptionRadio.setEnabled(false);
                dailyOptionRadio.setEnabled(false);
                timePicker.setEnabled(false);
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the second option uses a time, so radioButton2 enables the picker and radioButton1
        // disables it. Any other ID leaves the picker unchanged.
        if(group.getId() == Id.radioGroup1) {
            if (checkedId == Id.radioButton1) {

                timePicker.setEnabled(false);

            } else if (checkedId == Id.radioButton2) {

                timePicker.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Update and download run their runnables on new threads, which keeps that work off the UI
        // thread.
        if(v.getId() == Id.update_button){

            (new Thread(new StartUpdaterRunnable(this))).start();

        }else if(v.getId() == Id.download_content_button){

            (new Thread(new StartDownloadRunnable(this))).start();

        }else if(v.getId() == Id.cancel_download_button){

            // Cancel first restores the idle button layout. It then drops queued requests tagged
            // download_content, stops DownloadContentService and removes notification 2 from the
            // status bar.
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownloadButton.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            RequestQueueHelper.getInstance(getActivity()).getRequestQueue().cancelAll("download_content");

            Intent intent = new Intent(getActivity(), DownloadContentService.class);
            getActivity().stopService(intent);
            NotificationManager notificationManager = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int NOTIFICATION_ID = 2;
            notificationManager.cancel(NOTIFICATION_ID);

        }

    }

    /**
     * Set in onResume and cleared in onPause. Null means no receiver is registered, which lets
     * onPause skip unregistering.
     */
    private BroadcastReceiver updateReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_setting, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The save item is handled here and reports true. Any other item falls through to the
        // superclass, and its answer is returned.
        boolean itemSelected = true;
        int id = item.getItemId();

        if (id == Id.action_save_setting) {
            saveSettings();
        } else {
            itemSelected = super.onOptionsItemSelected(item);
        }

        return itemSelected;
    }

    @Override
    public void onPause() {
        super.onPause();

        // A single unregisterReceiver call removes the receiver from all four actions it was
        // registered for in onResume.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh receiver is made on each resume. Registering it under four separate filters lets
        // one instance handle all four status actions, and only while the fragment is resumed.
        updateReceiver = new StatusReceiver(this);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update_category"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update_post_meta"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update_post_category"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("download_post_content"));

    }

}
