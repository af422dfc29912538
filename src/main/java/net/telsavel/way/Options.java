/*
 * Keeps the app's settings as public fields, loads them from and saves them to the private
 * SharedPreferences file "settings", and after each load or save recomputes limits that it writes
 * into static fields of ServiceSensor. editSettings builds the settings dialog from these fields,
 * and its Save button reads the widgets back, saves them and switches the osmdroid map tile
 * source. Ticking a sensor checkbox starts a test: LockScreenReceiver waits for the screen to go
 * off and come back, then reads ServiceSensor.testPower and testMagn. The results stay in dialog
 * copies until Save. progress2q turns slider positions into geometric values, and progress2s
 * formats those values for the labels.
 */
package net.telsavel.way;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;

public class Options {

  /**
   * Preference keys, used by both loadSettings and saveSettings; renaming one would orphan the
   * value already stored under the old key.
   */
  public static final String     APP_PREFERENCES           = "settings";
  public static final String     APP_PREFERENCES_ONLINE    = "online";
  public static final String     APP_PREFERENCES_MAP       = "map";
  public static final String     APP_PREFERENCES_USER      = "user";
  public static final String     APP_PREFERENCES_USERPOS   = "userpos";
  public static final String     APP_PREFERENCES_TRACKING  = "tracking";
  public static final String     APP_PREFERENCES_TRAY      = "tray";
  public static final String     APP_PREFERENCES_MYALL     = "myall";
  public static final String     APP_PREFERENCES_SENSOR    = "sensor";
  public static final String     APP_PREFERENCES_DELAY     = "delay";
  public static final String     APP_PREFERENCES_MANUAL    = "manual";
  public static final String     APP_PREFERENCES_TIMEOUT   = "timeout";
  public static final String     APP_PREFERENCES_PERIOD    = "period";
  public static final String     APP_PREFERENCES_TIME      = "time";
  public static final String     APP_PREFERENCES_RULE      = "rule";
  public static final String     APP_PREFERENCES_HISTORY   = "history";
  public static final String     APP_PREFERENCES_PASSWORD  = "password";
  public static final String     APP_PREFERENCES_HOME      = "home";
  public static final String     APP_PREFERENCES_STEPPOWER = "steppower";
  public static final String     APP_PREFERENCES_STEPMAGN  = "stepmagn";
  public static final String     APP_PREFERENCES_SHOCKPOWER = "shockpower";
  public static final String     APP_PREFERENCES_SHOCKMAGN = "shockmagn";
  public static final String     APP_PREFERENCES_FERRORS   = "ferrors";
  public static final String     APP_PREFERENCES_PERRORS   = "perrors";
  public static final String     APP_PREFERENCES_LERRORS   = "lerrors";
  public static final String     APP_PREFERENCES_OERRORS   = "oerrors";

  public static final int        MAX_LOGS                = 500;    // максимальное количество записей
  public static final int        NOTIFY_ID               = 13452100;    // номер оповещения
  /**
   * Derived from settingsManual on every load and save as progress2q(settingsManual, true, 0.9375,
   * 4) * 60 / 2; the default position 2 gives 15 * 60 / 2 = 450.
   */
  public static int              manualCounterMax;                 // максимум счетчика ручного режима
  /**
   * Static, so it is shared by every instance: after the first successful loadSettings, later
   * calls on any instance return at once.
   */
  private static boolean         newSettings             = true;   // флаг новых настроек
  public static boolean          screenOn;

  //settings - настройки
  public boolean          settingsOnLine          = true;
  /**
   * Each settings field mirrors one preference key. The int seek fields hold slider positions, not
   * final quantities; progress2q converts them.
   */
  public int              settingsMap             = 0;
  public boolean          settingsTracking        = false;
  public int              settingsUser            = 0;
  public int              settingsUserPos         = 0;
  public boolean          settingsTray            = true;
  public boolean          settingsMyAll           = true;
  public boolean          settingsSensor          = false;
  public int              settingsDelay           = 2;
  public int              settingsManual          = 2;
  public int              settingsTimeout         = 1;
  public int              settingsPeriod          = 2;
  public int              settingsTime            = 0;
  public int              settingsHistory         = 1;
  public String           settingsPassword        = "";
  public boolean          settingsHome            = false;
  public int              settingsRule            = 0;
  public double           settingsStepPower       = 0.0d;
  public double           settingsStepMagn        = 0.0d;
  public double           settingsShockPower      = 0.0d;
  public double           settingsShockMagn       = 0.0d;
  public int              settingsFErrors         = 0;
  public int              settingsPErrors         = 0;
  public int              settingsLErrors         = 0;
  public int              settingsOErrors         = 0;

  /**
   * Dialog-side copies of the sensor thresholds. editSettings seeds them from the stored values,
   * the test and unchecking overwrite them, and only Save copies them back, so Cancel discards a
   * test result.
   */
  private double          valueStepPower          = 0.0d;
  private double          valueStepMagn           = 0.0d;
  private double          valueShockPower         = 0.0d;
  private double          valueShockMagn          = 0.0d;
  /**
   * Records which test is running, false for the step checkbox and true for the shock checkbox, so
   * the receiver knows which pair of copies to fill.
   */
  private boolean         valueShock              = false;

  /**
   * Opened once in the constructor; every read and write in this class goes through it.
   */
  private SharedPreferences mSettings;

  //элементы настроек
  private AlertDialog.Builder builder2;
  private LayoutInflater  inflater;
  private View            view_settings;
  private CheckBox        myTray;
  private CheckBox        myMyAll;
  private CheckBox        mySensor;
  private CheckBox        mySensor2;
  private Spinner         myMap;
  private SeekBar         myDelay;
  private SeekBar         myManual;
  private SeekBar         myTimeout;
  private SeekBar         myPeriod;
  private SeekBar         myTime;
  private SeekBar         myRule;
  private SeekBar         myHistory;
  private CheckBox        myHome;
  private EditText        myPassword;

  private TextView        textDelay;
  private TextView        textManual;
  private TextView        textTimeout;
  private TextView        textPeriod;
  private TextView        textTime;
  private TextView        textRule;
  private TextView        textHistory;

  /**
   * Created anew for each test run and registered on myContext, not on the dialog's context.
   */
  private LockScreenReceiver lockScreenReceiver = null;
  /**
   * Guards every unregisterReceiver call, because Android throws IllegalArgumentException when a
   * receiver that is not registered is unregistered.
   */
  private boolean         lockScreenRegister = false;

  /**
   * The settings dialog; startTest hides it and the test dialogs show it again, so editSettings
   * must have built it before a test starts.
   */
  public AlertDialog      alert2 = null;

  /**
   * Shown while a test waits for the screen to go off and on; dismissing it, from the receiver,
   * triggers the result dialog.
   */
  private ProgressDialog  progressDialog = null;
  /**
   * Used for resources, preferences and receiver registration, while the dialogs are built on the
   * context passed to each method.
   */
  private Context         myContext;

  // конструктор
  Options(Context contextFunc) {
    // Keeps the context first, because loadSettings and the dialogs both depend on mSettings and
    // myContext.
    myContext = contextFunc;
    // получение настроек
    mSettings = myContext.getSharedPreferences(Options.APP_PREFERENCES, Context.MODE_PRIVATE);
    // Fills the fields at construction, unless an earlier instance has already cleared
    // newSettings.
    loadSettings();
  }

  // метод получения настроек
  public void loadSettings() {
    // newSettings is static, so this returns without rereading preferences or recomputing the
    // limits below, leaving this instance with its field initializer values.
    if (!newSettings) return;
    // The online key serves as the marker that settings were saved before; saveSettings always
    // writes it together with every other key.
    if (mSettings.contains(APP_PREFERENCES_ONLINE)) {
      settingsOnLine = mSettings.getBoolean(APP_PREFERENCES_ONLINE, true);
      settingsMap = mSettings.getInt(APP_PREFERENCES_MAP, 0);
      settingsUser = mSettings.getInt(APP_PREFERENCES_USER, 0);
      // When the key is missing, settingsUserPos falls back to Integer.MAX_VALUE here, not to the
      // field initializer's 0.
      settingsUserPos = mSettings.getInt(APP_PREFERENCES_USERPOS, Integer.MAX_VALUE);
      settingsTracking = mSettings.getBoolean(APP_PREFERENCES_TRACKING, false);
      settingsTray = mSettings.getBoolean(APP_PREFERENCES_TRAY, true);
      settingsMyAll = mSettings.getBoolean(APP_PREFERENCES_MYALL, false);
      settingsSensor = mSettings.getBoolean(APP_PREFERENCES_SENSOR, false);
      settingsHome = mSettings.getBoolean(APP_PREFERENCES_HOME, false);
      settingsDelay = mSettings.getInt(APP_PREFERENCES_DELAY, 2);
      settingsManual = mSettings.getInt(APP_PREFERENCES_MANUAL, 2);
      settingsTimeout = mSettings.getInt(APP_PREFERENCES_TIMEOUT, 1);
      settingsPeriod = mSettings.getInt(APP_PREFERENCES_PERIOD, 2);
      settingsTime = mSettings.getInt(APP_PREFERENCES_TIME, 0);
      settingsRule = mSettings.getInt(APP_PREFERENCES_RULE, 0);
      // The thresholds are stored as floats, so a double value comes back with float precision
      // after a save and a load.
      settingsStepPower = mSettings.getFloat(APP_PREFERENCES_STEPPOWER, 0.0f);
      settingsStepMagn = mSettings.getFloat(APP_PREFERENCES_STEPMAGN, 0.0f);
      settingsShockPower = mSettings.getFloat(APP_PREFERENCES_SHOCKPOWER, 0.0f);
      settingsShockMagn = mSettings.getFloat(APP_PREFERENCES_SHOCKMAGN, 0.0f);
      settingsHistory = mSettings.getInt(APP_PREFERENCES_HISTORY, 1);
      settingsPassword = mSettings.getString(APP_PREFERENCES_PASSWORD, "");
      settingsFErrors = mSettings.getInt(APP_PREFERENCES_FERRORS, 0);
      settingsPErrors = mSettings.getInt(APP_PREFERENCES_PERRORS, 0);
      settingsLErrors = mSettings.getInt(APP_PREFERENCES_LERRORS, 0);
      settingsOErrors = mSettings.getInt(APP_PREFERENCES_OERRORS, 0);
    } else {
      // First run: the same defaults as the getters above use, which differ from the field
      // initializers for settingsMyAll (false) and settingsUserPos.
      settingsOnLine = true;
      settingsMap = 0;
      settingsUser = 0;
      settingsUserPos = Integer.MAX_VALUE;
      settingsTracking = false;
      settingsTray = true;
      settingsMyAll = false;
      settingsSensor = false;
      settingsHome = false;
      settingsDelay = 2;
      settingsManual = 2;
      settingsTimeout = 1;
      settingsPeriod = 2;
      settingsTime = 0;
      settingsRule = 0;
      settingsStepPower = 0.0d;
      settingsStepMagn = 0.0d;
      settingsShockPower = 0.0d;
      settingsShockMagn = 0.0d;
      settingsHistory = 1;
      settingsPassword = "";
      settingsFErrors = 0;
      settingsPErrors = 0;
      settingsLErrors = 0;
      settingsOErrors = 0;
    }
    // Cleared only after the fields are filled, so even a first run without stored values counts
    // as loaded.
    newSettings = false;
    // Slider position to value, then value * 60 / 2; position 3 gives round(0.9375 * 64) = 60, so
    // the limit is 1800.
    manualCounterMax = progress2q(settingsManual, true, 0.9375, 4.0d);
    manualCounterMax = manualCounterMax * 60 / 2;
    // Position to count as 8 * 5^position: 0 gives 8, 1 gives 40, 2 gives 200, 3 gives 1000.
    ServiceSensor.maxInsert = progress2q(settingsHistory, true, 8.0d, 5.0d);
    // 2 * 2^position, then * 60 / 2; the default position 1 gives 4, and 4 * 60 / 2 = 120.
    ServiceSensor.locationMax = progress2q(settingsTimeout, true, 2.0, 2.0d) * 60 / 2;
    // 1.87 * 2^position, rounded, then * 60 / 2; the default position 2 gives round(7.48) = 7, and
    // 7 * 60 / 2 = 210.
    ServiceSensor.periodMax = progress2q(settingsPeriod, true, 1.87d, 2.0d) * 60 / 2;
  }

  // метод сохранения настроек
  public void saveSettings() {
    // A single editor collects every key so that commit writes them all in one step.
    SharedPreferences.Editor editorSettings = mSettings.edit();

    // сохраняем настройки
    editorSettings.putBoolean(APP_PREFERENCES_ONLINE, settingsOnLine);
    editorSettings.putInt(APP_PREFERENCES_MAP, settingsMap);
    editorSettings.putInt(APP_PREFERENCES_USER, settingsUser);
    editorSettings.putInt(APP_PREFERENCES_USERPOS, settingsUserPos);
    editorSettings.putBoolean(APP_PREFERENCES_TRACKING, settingsTracking);
    editorSettings.putBoolean(APP_PREFERENCES_TRAY, settingsTray);
    editorSettings.putBoolean(APP_PREFERENCES_MYALL, settingsMyAll);
    editorSettings.putBoolean(APP_PREFERENCES_SENSOR, settingsSensor);
    editorSettings.putBoolean(APP_PREFERENCES_HOME, settingsHome);
    editorSettings.putInt(APP_PREFERENCES_DELAY, settingsDelay);
    editorSettings.putInt(APP_PREFERENCES_MANUAL, settingsManual);
    editorSettings.putInt(APP_PREFERENCES_TIMEOUT, settingsTimeout);
    editorSettings.putInt(APP_PREFERENCES_PERIOD, settingsPeriod);
    editorSettings.putInt(APP_PREFERENCES_TIME, settingsTime);
    editorSettings.putInt(APP_PREFERENCES_RULE, settingsRule);
    // Doubles are narrowed to float because SharedPreferences has no double type; loadSettings
    // widens them back.
    editorSettings.putFloat(APP_PREFERENCES_STEPPOWER, (float) settingsStepPower);
    editorSettings.putFloat(APP_PREFERENCES_STEPMAGN, (float) settingsStepMagn);
    editorSettings.putFloat(APP_PREFERENCES_SHOCKPOWER, (float) settingsShockPower);
    editorSettings.putFloat(APP_PREFERENCES_SHOCKMAGN, (float) settingsShockMagn);
    editorSettings.putInt(APP_PREFERENCES_HISTORY, settingsHistory);
    editorSettings.putString(APP_PREFERENCES_PASSWORD, settingsPassword);
    editorSettings.putInt(APP_PREFERENCES_FERRORS, settingsFErrors);
    editorSettings.putInt(APP_PREFERENCES_PERRORS, settingsPErrors);
    editorSettings.putInt(APP_PREFERENCES_LERRORS, settingsLErrors);
    editorSettings.putInt(APP_PREFERENCES_OERRORS, settingsOErrors);
    // commit writes synchronously and returns only after the write, so a loadSettings that follows
    // would read the new values.
    editorSettings.commit();

    //заносим рассчитанные параметры
    manualCounterMax = progress2q(settingsManual, true, 0.9375, 4.0d);
    manualCounterMax = manualCounterMax * 60 / 2;
    ServiceSensor.maxInsert = progress2q(settingsHistory, true, 8.0d, 5.0d);
    ServiceSensor.locationMax = progress2q(settingsTimeout, true, 2.0d, 2.0d) * 60 / 2;
    ServiceSensor.periodMax = progress2q(settingsPeriod, true, 1.87d, 2.0d) * 60 / 2;

  }

  //реагирование на действие получения сотрясения
  public void onShock(final Context context, View view) {
    // A click has already toggled the checkbox, so checked here means the user has just ticked it.
    boolean checked = ((CheckBox) view).isChecked();
    final int id = view.getId();

    // Ticking starts a test for the box clicked: checkSensor runs the step test and the other box
    // runs the shock test.
    if(checked) {
      if(id == R.id.checkSensor) {
        startTest(context, false);
      } else
        startTest(context, true);
    } else {
      // Unticking clears only the dialog copies of that pair; the stored values change only when
      // Save copies them over.
      if(id == R.id.checkSensor) {
        valueStepPower = 0.0d;
        valueStepMagn = 0.0d;
      } else {
        valueShockPower = 0.0d;
        valueShockMagn = 0.0d;
      }
    }
  }

  //запуск тестирования сотрясения
  public void startTest(final Context context, final boolean shock) {
    // Hides the settings dialog while the test dialogs are up; every way out of the test calls
    // alert2.show() to bring it back.
    alert2.dismiss();
    // Read later by LockScreenReceiver, which runs after this method has returned.
    valueShock = shock;
    int title = R.string.settings_sensortest0;
    if(shock)
      title = R.string.settings_sensortest00;
    final String messageOk = myContext.getResources().getString(R.string.settings_sensortest);
    AlertDialog.Builder builder = ServiceSensor.myFunctions.builderOk(context, title, messageOk);
    // Back cancels the test before it starts.
    builder.setNegativeButton(R.string.dialog_back, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // Flipping the box undoes the user's tick. The listener is a click listener, so setChecked
        // does not call onShock again.
        if(!shock)
          mySensor.setChecked(!mySensor.isChecked());
        else
          mySensor2.setChecked(!mySensor2.isChecked());
        // Returns to the same settings dialog instance, so the widget states made so far are kept.
        alert2.show();
      }
    });
    // Begin registers the screen receiver and shows the progress dialog; the measurement itself
    // happens between screen off and screen on, handled by LockScreenReceiver.
    builder.setPositiveButton(R.string.dialog_begin, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();

        //создаем приемник изменения экрана
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        myContext.registerReceiver(lockScreenReceiver, filter);
        // Set right after registering so that the receiver and both settings buttons know an
        // unregister is still due.
        lockScreenRegister = true;

        String messageProgress = myContext.getResources().getString(R.string.settings_sensortest1);
        if(shock)
          messageProgress = myContext.getResources().getString(R.string.settings_sensortest2);
        // The message depends on the kind of test.
        progressDialog = ServiceSensor.myFunctions.builderProgress(context, messageProgress);

        // Runs when the receiver dismisses the dialog after filling the value copies, and turns
        // them into a result message.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog2) {
            int title = R.string.settings_sensortest0;
            String message = "";

            // Step test: both values zero means nothing was measured (sensortest3); both below
            // ServiceSensor.minPower and minMagn means too weak, so the copies are cleared and the
            // box unticked (sensortest5); otherwise accepted (sensortest4).
            if(!shock) {
              if(valueStepPower == 0.0d && valueStepMagn == 0.0d)
                message = myContext.getResources().getString(R.string.settings_sensortest3);
              else if(valueStepPower < ServiceSensor.minPower && valueStepMagn < ServiceSensor.minMagn) {
                // Rejection needs both values under their minimums; one value at or above its
                // minimum is enough to keep the result.
                message = myContext.getResources().getString(R.string.settings_sensortest5);
                valueStepPower = 0.0d;
                valueStepMagn = 0.0d;
                mySensor.setChecked(false);
              } else
                message = myContext.getResources().getString(R.string.settings_sensortest4);
            } else {
              title = R.string.settings_sensortest00;
              // Shock test: the same three outcomes, measured against ServiceSensor.maxPower and
              // maxMagn instead of the minimums.
              if(valueShockPower == 0.0d && valueShockMagn == 0.0d)
                message = myContext.getResources().getString(R.string.settings_sensortest3);
              else if(valueShockPower < ServiceSensor.maxPower && valueShockMagn < ServiceSensor.maxMagn) {
                // As in the step case, both values must be under their limits for the result to be
                // thrown away.
                message = myContext.getResources().getString(R.string.settings_sensortest5);
                valueShockPower = 0.0d;
                valueShockMagn = 0.0d;
                mySensor2.setChecked(false);
              } else
                message = myContext.getResources().getString(R.string.settings_sensortest4);
            }

            // The result dialog has only an OK button, which leads back to the settings dialog.
            AlertDialog.Builder builderAccess = ServiceSensor.myFunctions.builderOk(context, title, message);
            builderAccess.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Cancels the already dismissed progress dialog as well before reopening the
                // settings dialog.
                progressDialog.cancel();
                dialog.cancel();
                alert2.show();
              }
            });
            AlertDialog alert3 = builderAccess.create();
            alert3.show();
          }
        });
        // Shown last, after the dismiss listener is attached, so an early dismiss from the
        // receiver still reaches the listener.
        progressDialog.show();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  //окно изменения настроек
  public void editSettings(final Context context, final int lastMap, final MapView mapView) {
    // A new builder and layout on each call, so widget state from an earlier opening of the dialog
    // is not reused.
    builder2 = new AlertDialog.Builder(context);
    builder2.setTitle(myContext.getString(R.string.action_settings)).setCancelable(true).setInverseBackgroundForced(true).setNegativeButton(context.getString(R.string.dialog_cancel),
    new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // Cancel also ends a test left running, so the receiver does not outlive the dialog.
        if(lockScreenRegister) {
          myContext.unregisterReceiver(lockScreenReceiver);
          lockScreenRegister = false;
        }
      }
    }).setPositiveButton(myContext.getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // удаляем приемник изменения экрана
        if(lockScreenRegister) {
          // Save ends an unfinished test before reading the widgets; values it has not yet copied
          // are lost.
          myContext.unregisterReceiver(lockScreenReceiver);
          lockScreenRegister = false;
        }
        // получение объектов экрана
        myTray = (CheckBox) view_settings.findViewById(R.id.checkTray);
        myMyAll = (CheckBox) view_settings.findViewById(R.id.checkMyAll);
        mySensor = (CheckBox) view_settings.findViewById(R.id.checkSensor);
        mySensor2 = (CheckBox) view_settings.findViewById(R.id.checkSensor2);
        myMap = (Spinner) view_settings.findViewById(R.id.spinnerMap);
        myHome = (CheckBox) view_settings.findViewById(R.id.checkHome);
        myDelay = (SeekBar) view_settings.findViewById(R.id.seekDelay);
        myManual = (SeekBar) view_settings.findViewById(R.id.seekManual);
        myTimeout = (SeekBar) view_settings.findViewById(R.id.seekTimeout);
        myPeriod = (SeekBar) view_settings.findViewById(R.id.seekPeriod);
        myTime = (SeekBar) view_settings.findViewById(R.id.seekTime);
        myRule = (SeekBar) view_settings.findViewById(R.id.seekRule);
        myHistory = (SeekBar) view_settings.findViewById(R.id.seekHistory);
        myPassword = (EditText) view_settings.findViewById(R.id.editPassword);

        //сохраняем настройки
        settingsTray = myTray.isChecked();
        // The dialog has no widget for the online, user, user position, tracking and error count
        // fields, so Save keeps their current values.
        settingsMyAll = myMyAll.isChecked();
        settingsMap = myMap.getSelectedItemPosition();
        settingsHome = myHome.isChecked();
        settingsDelay = myDelay.getProgress();
        settingsManual = myManual.getProgress();
        settingsTimeout = myTimeout.getProgress();
        settingsPeriod = myPeriod.getProgress();
        settingsTime = myTime.getProgress();
        settingsRule = myRule.getProgress();
        settingsHistory = myHistory.getProgress();
        settingsPassword = myPassword.getText().toString();
        // Sensor thresholds come from the dialog copies: the stored ones unless a test or an
        // uncheck changed them.
        settingsStepPower = valueStepPower;
        settingsStepMagn = valueStepMagn;
        settingsShockPower = valueShockPower;
        settingsShockMagn = valueShockMagn;
        // при выключенном сенсоре разрешаем работу
        if(!mySensor.isChecked())
          ServiceSensor.enableWork = true;
        // Save writes everything and recomputes the ServiceSensor limits, including the settings
        // that were not shown.
        saveSettings();

        // обработка смены карты
        if(lastMap != settingsMap) {
          // The tile source is chosen by index through ServiceSensor.myOptions: 0 MAPNIK, 1
          // PUBLIC_TRANSPORT, 2 CYCLEMAP; any other index keeps the current source but still
          // redraws.
          if(ServiceSensor.myOptions.settingsMap == 0)
            mapView.setTileSource(TileSourceFactory.MAPNIK);
          else if(ServiceSensor.myOptions.settingsMap == 1)
            mapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);
          else if(ServiceSensor.myOptions.settingsMap == 2)
            mapView.setTileSource(TileSourceFactory.CYCLEMAP);
          mapView.invalidate();
        }
        // обновление иконки
        if(Operations.lastIcon == 'n')
          ServiceSensor.myOperations.setIcon('n', 0, "", "");
        // Runs after the icon refresh, which is called only while Operations.lastIcon is 'n'.
        dialog.cancel();
      }
    });

    // переводим разметку в объект View
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent because AlertDialog attaches it through setView.
    view_settings = inflater.inflate(R.layout.dialog_settings, null);
    builder2.setView(view_settings);
    // Created before the widgets are filled, so startTest can already dismiss and show it.
    alert2 = builder2.create();

    // получение объектов экрана
    myTray = (CheckBox) view_settings.findViewById(R.id.checkTray);
    // The text views below are looked up only here, because only the seek bar listeners and the
    // initial labels use them.
    myMyAll = (CheckBox) view_settings.findViewById(R.id.checkMyAll);
    mySensor = (CheckBox) view_settings.findViewById(R.id.checkSensor);
    mySensor2 = (CheckBox) view_settings.findViewById(R.id.checkSensor2);
    myMap = (Spinner) view_settings.findViewById(R.id.spinnerMap);
    myHome = (CheckBox) view_settings.findViewById(R.id.checkHome);
    myDelay = (SeekBar) view_settings.findViewById(R.id.seekDelay);
    myManual = (SeekBar) view_settings.findViewById(R.id.seekManual);
    myTimeout = (SeekBar) view_settings.findViewById(R.id.seekTimeout);
    myPeriod = (SeekBar) view_settings.findViewById(R.id.seekPeriod);
    myTime = (SeekBar) view_settings.findViewById(R.id.seekTime);
    myRule = (SeekBar) view_settings.findViewById(R.id.seekRule);
    myHistory = (SeekBar) view_settings.findViewById(R.id.seekHistory);
    myPassword = (EditText) view_settings.findViewById(R.id.editPassword);
    textDelay = (TextView) view_settings.findViewById(R.id.textDelay);
    textManual = (TextView) view_settings.findViewById(R.id.textManual);
    textTimeout = (TextView) view_settings.findViewById(R.id.textTimeout);
    textPeriod = (TextView) view_settings.findViewById(R.id.textPeriod);
    textTime = (TextView) view_settings.findViewById(R.id.textTime);
    textRule = (TextView) view_settings.findViewById(R.id.textRule);
    textHistory = (TextView) view_settings.findViewById(R.id.textHistory);

    // загрузка значений
    myTray.setChecked(settingsTray);
    // Puts the saved values into the widgets before the seek bar listeners are attached, so these
    // setProgress calls do not update the labels; each label is set by hand after its listener.
    myMyAll.setChecked(settingsMyAll);
    myMap.setSelection(settingsMap);
    myHome.setChecked(settingsHome);
    myDelay.setProgress(settingsDelay);
    myManual.setProgress(settingsManual);
    myTimeout.setProgress(settingsTimeout);
    myPeriod.setProgress(settingsPeriod);
    myTime.setProgress(settingsTime);
    myRule.setProgress(settingsRule);
    myHistory.setProgress(settingsHistory);
    myPassword.setText(settingsPassword);
    // The dialog copies start from the stored thresholds, so Save without a new test keeps them.
    valueStepPower = settingsStepPower;
    valueStepMagn = settingsStepMagn;
    valueShockPower = settingsShockPower;
    valueShockMagn = settingsShockMagn;
    // A box starts ticked when either stored value of its pair is nonzero; both zero means no
    // threshold.
    if(settingsStepPower != 0.0d || settingsStepMagn != 0.0d)
      mySensor.setChecked(true);
    if(settingsShockPower != 0.0d || settingsShockMagn != 0.0d)
      mySensor2.setChecked(true);

    // слушатели сотрясения
    mySensor.setOnClickListener(new View.OnClickListener() {
      // Click listeners, not checked-change listeners, so only user clicks start or clear a test
      // and setChecked from code does not.
      @Override
      public void onClick(View view) {onShock(context,view);}
    });
    mySensor2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {onShock(context,view);}
    });

    //загрузка секунд
    myDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider is zero-based while the delay shown is in whole seconds, so position 0 shows
        // 1 and position 2 shows 3.
        int value = progress + 1;
        textDelay.setText(myContext.getString(R.string.settings_delay) + " " + value + myContext.getString(R.string.unit_sec));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label, using the same progress + 1 rule as the listener.
    textDelay.setText(myContext.getString(R.string.settings_delay) + " " + (settingsDelay + 1) + myContext.getString(R.string.unit_sec));

    //загрузка минут
    myManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The same conversion as manualCounterMax uses before its * 60 / 2; position 0 shows
        // round(0.9375) = 1 min and position 3 shows 60, which progress2s turns into 1 h.
        int value = progress2q(progress, true, 0.9375, 4.0d);
        textManual.setText(myContext.getString(R.string.settings_manual) + " " + progress2s(60, value, myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_h)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label for the stored position, built the same way as in the listener.
    textManual.setText(myContext.getString(R.string.settings_manual) + " " + progress2s(60, progress2q(settingsManual, true, 0.9375, 4.0d), myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_h)));

    //загрузка минут
    myTimeout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 2 * 2^position; with 1000 as the base and minutes as both units, the usual range always
        // shows plain minutes, for example position 1 as 4 min.
        int value = progress2q(progress, true, 2.0, 2.0d);
        textTimeout.setText(myContext.getString(R.string.settings_timeout) + " " + progress2s(1000, value, myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_min)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label with the same formula and units as the listener.
    textTimeout.setText(myContext.getString(R.string.settings_timeout) + " " + progress2s(1000, progress2q(settingsTimeout, true, 2.0, 2.0d), myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_min)));

    //загрузка минут
    myPeriod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 1.87 * 2^position, rounded: positions 0 to 3 show 2, 4, 7 and 15 min.
        int value = progress2q(progress, true, 1.87, 2.0d);
        textPeriod.setText(myContext.getString(R.string.settings_period) + " " + progress2s(1000, value, myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_min)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    textPeriod.setText(myContext.getString(R.string.settings_period) + " " + progress2s(1000, progress2q(settingsPeriod, true, 1.87, 2.0d), myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_min)));

    //загрузка минут
    myTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // step0 is false, so position 0 gives 0 and the value_no text; position 1 gives
        // round(5.625) = 6 min and position 3 gives 90, which shows as 1 h because of integer
        // division.
        int value = progress2q(progress, false, 1.40625, 4.0d);
        textTime.setText(myContext.getString(R.string.settings_time) + " " + progress2s(60, value, myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_h)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label with the same formula and units as the listener.
    textTime.setText(myContext.getString(R.string.settings_time) + " " + progress2s(60, progress2q(settingsTime, false, 1.40625, 4.0d), myContext.getString(R.string.value_no), myContext.getString(R.string.unit_min), myContext.getString(R.string.unit_h)));

    //загрузка расстояния
    myRule.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Powers of ten with 0 at position 0: 10, 100, then 1000, which shows as 1 km.
        int value = progress2q(progress, false, 1.0d, 10.0d);
        textRule.setText(myContext.getString(R.string.settings_rule) + " " + progress2s(1000, value, myContext.getString(R.string.value_no), myContext.getString(R.string.unit_m), myContext.getString(R.string.unit_km)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label with the same formula and units as the listener.
    textRule.setText(myContext.getString(R.string.settings_rule) + " " + progress2s(1000, progress2q(settingsRule, false, 1.0d, 10.0d), myContext.getString(R.string.value_no), myContext.getString(R.string.unit_m), myContext.getString(R.string.unit_km)));

    //загрузка количества
    myHistory.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The same 8 * 5^position formula that sets ServiceSensor.maxInsert.
        int value = progress2q(progress, true, 8.0d, 5.0d);
        textHistory.setText(myContext.getString(R.string.settings_history) + " " + progress2s(2000, value, myContext.getString(R.string.value_no),
                myContext.getString(R.string.unit_pc), myContext.getString(R.string.unit_pc)));
      }
      @SuppressWarnings("UnusedParameters")
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @SuppressWarnings("UnusedParameters")
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Initial label with the same formula, base and units as the listener.
    textHistory.setText(myContext.getString(R.string.settings_history) + " " + progress2s(2000, progress2q(settingsHistory, true, 8.0d, 5.0d), myContext.getString(R.string.value_no),
            myContext.getString(R.string.unit_pc), myContext.getString(R.string.unit_pc)));

    // показываем окошко получения настроек
    alert2.show();
  }

  // вычисление значение по степени от позиции на seek
  public int progress2q(int progress, boolean step0, double r, double s) {
    // Gives round(r * s^progress), except that position 0 with step0 false gives 0, the value the
    // labels show as value_no.
    int q = 0;
    // Taken only when progress is nonzero or step0 is true; the remaining case, progress 0 with
    // step0 false, returns 0.
    if(progress != 0 || step0 == true) {
      // Nonzero progress runs the loop; progress 0 with step0 true falls to the else, which gives
      // the same round(r) as zero loop turns.
      if(progress != 0 || step0 != true) {
        for (int i = 0; i < progress; i++)
          r *= s;
        // For example, r = 1.87, s = 2 and progress 2: r becomes 7.48 and rounds to 7. A negative
        // progress skips the loop and returns round(r).
        q = (int)Math.round(r);
      }
      else {
        // Position 0 with step0 true: the base value itself, for example round(0.9375) = 1.
        q = (int)Math.round(r);
      }
    }
    // The value is cast from Math.round's long, which fits for the small slider ranges used here.
    return(q);
  }

    // перевод значения в строку
  public String progress2s(int basicZero, int value, String stringZero, String stringCount, String stringCountStep) {
    // Switches to the larger unit once value reaches basicZero, using integer division, so 150
    // with a base of 60 shows as 2 followed by stringCountStep.
    String text;
    // Zero shows as stringZero only when that string is non-empty; otherwise it is formatted as 0
    // with stringCount.
    if(value != 0 || stringZero.length() <= 0) {
      // For example, a base of 1000 with 100 gives "100" + stringCount, and with 1000 gives "1" +
      // stringCountStep.
      if(value < basicZero)
        text = Integer.toString(value) + stringCount;
      else
        text = Integer.toString(value / basicZero) + stringCountStep;
    } else
      text = stringZero;
    return(text);
  }

  // класс приемника состояния экрана
  public class LockScreenReceiver  extends BroadcastReceiver {
    /**
     * An inner class, so it reads and writes the test state and widgets of the Options instance
     * that registered it.
     */
    public LockScreenReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
      // Ignores intents without an action, since the branches below compare action strings.
      if (intent == null || null == intent.getAction()) return;
      // Screen on and user present both end the test; whichever comes first does the work.
      if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
        // The flag makes the second of the two broadcasts do nothing once the receiver has been
        // unregistered.
        if(lockScreenRegister) {
          myContext.unregisterReceiver(lockScreenReceiver);
          lockScreenRegister = false;
          // Copies the measured pair into the copies for the test that was started; a zero pair
          // unticks the box and any other pair ticks it.
          if(!valueShock) {
            valueStepPower = ServiceSensor.testPower;
            valueStepMagn = ServiceSensor.testMagn;
            if(valueStepPower == 0.0d && valueStepMagn == 0.0d)
              mySensor.setChecked(false);
            else
              mySensor.setChecked(true);
          } else {
            valueShockPower = ServiceSensor.testPower;
            valueShockMagn = ServiceSensor.testMagn;
            if(valueShockPower == 0.0d && valueShockMagn == 0.0d)
              mySensor2.setChecked(false);
            else
              mySensor2.setChecked(true);
          }
          // Stops the measurement that the screen-off branch started.
          ServiceSensor.enableTest = false;
          // Triggers the dismiss listener set in startTest, which checks the copies just filled
          // and shows the result.
          progressDialog.dismiss();
        }
      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        // Screen off zeroes the shared test values and then enables the test, so the values read
        // on screen on come only from this off period.
        ServiceSensor.testPower = 0.0d;
        ServiceSensor.testMagn = 0.0d;
        ServiceSensor.enableTest = true;
      }
    }
  }

}
