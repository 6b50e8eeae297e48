/*
 * Runs a tabbed club screen (programme, contacts, weather, alerts) by passing Android lifecycle
 * callbacks into the B4A event runtime in processBA, which then calls the static underscore
 * handlers below. onCreate sets up the layout, WaitForLayout polls until it has a width, and
 * afterFirstLayout builds activityBA, runs the globals and raises activity_create and
 * activity_resume. _activity_create starts HTTP jobs for contacts, events and device
 * authorisation; each finished job goes to _jobdone, which picks a _show or _handle method by job
 * name and turns each JSON record into a card in a list. The static flags _eventsready and
 * _alertsrefresh stop a second request of the same kind from starting while one is in flight: they
 * are cleared when a request starts and set again when it finishes or fails. Static handlers reach
 * views through mostCurrent, so they only work while an instance is current.
 */
package nz.alvozo.igcgem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.TabStripViewPager;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity {
    /**
     * Instance whose views the static handlers use; set in onCreate and onResume, cleared in
     * onPause unless dontPause is set.
     */
    public static main mostCurrent;
    /**
     * Reset in every onCreate and set by WaitForLayout, so each new instance runs its own
     * first-layout pass exactly once.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create of the process has been raised; passed to it as the
     * first-time flag.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the module globals are set up at most once per process.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Key rows cached by decodeString: rows 0 to 2 are built on the first call and kept, row 3 is
     * rewritten on every call.
     */
    private static byte[][] bb;
    BALayout layout;
    /**
     * Process-wide runtime, created by the first onCreate and reused by later instances; every
     * event, hook and job goes through it.
     */
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; a later onCreate finishes it,
     * and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * runtime paused.
     */
    public static boolean dontPause;
    /**
     * Filled lazily on the first key press so the handler lookup is not repeated for every key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    public static RuntimePermissions _runtimepermissions = null;
    /**
     * True only while a home click is being passed to the pages manager.
     */
    public static boolean _handlinghomeclick = false;
    public static B4XViewWrapper.XUI _xui = null;
    /**
     * Key returned by the auth service; each alert card compares its own key with it to decide
     * whether to show the delete button.
     */
    public static String _auth_id = "";
    /**
     * Gate for _loadevents: false while an Events request is in flight, true again once it is
     * shown or has failed.
     */
    public static boolean _eventsready = false;
    /**
     * Gate for _refreshalerts, kept the same way as _eventsready but for the Alerts request.
     */
    public static boolean _alertsrefresh = false;
    public Common __c = null;
    public b4xdialog _dialog = null;
    public B4XViewWrapper _rootview = null;
    public swiftbutton _btndate = null;
    public b4xdatetemplate _datepicker = null;
    public TabStripViewPager _tabstrip1 = null;
    public customlistview _clvevents = null;
    /**
     * The card builders set text on these right after loading a card layout, so at that moment
     * they refer to the card just loaded.
     */
    public B4XViewWrapper _lbleventdate = null;
    public B4XViewWrapper _lblrawdate = null;
    public B4XViewWrapper _lblhole = null;
    public B4XViewWrapper _lbleventtitle = null;
    public B4XViewWrapper _lbleventtype = null;
    public ImageViewWrapper _lblgender = null;
    public BitmapDrawable _defaultavatar = null;
    public PanelWrapper _pnlevent = null;
    public b4xloadingindicator _lievent = null;
    public customlistview _clv1 = null;
    public B4XViewWrapper _lblposition = null;
    public B4XViewWrapper _lblcontent = null;
    public B4XViewWrapper _lblphone = null;
    public B4XViewWrapper _lblhphone = null;
    public B4XViewWrapper _lblemail = null;
    public LabelWrapper _lblcallm = null;
    public customlistview _clvalerts = null;
    public B4XViewWrapper _lblalertdate = null;
    public B4XViewWrapper _lblalertmessage = null;
    public swiftbutton _btnalertsend = null;
    public swiftbutton _btndelete = null;
    public b4xfloattextfield _ftfexpiry = null;
    public b4xfloattextfield _ftfmessage = null;
    public WebViewWrapper _wvweather = null;
    public dateutils _dateutils = null;
    public starter _starter = null;
    public b4xpages _pages = null;
    public b4xcollections _collections = null;
    public httputils2service _httpservice = null;
    public xuiviewsutils _xuiviewsutils = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // The first instance of the process creates the runtime and loads its handlers; later
        // instances reuse it and finish any older instance that is still alive.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "", "nz.alvozo.igcgem.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            // The identity check stops a recreated instance from finishing itself.
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (main).");
                activity.finish();
            }
        }
        // Stays paused until afterFirstLayout or a ResumeMessage clears it, so no resume is
        // delivered before the views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops the shared link to the old activity BA; afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Cleared so that WaitForLayout runs again for this instance instead of seeing the flag
        // left by an earlier one.
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // Polling for the layout only starts here, 5 ms later, when the starter helper returns
        // true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Runs once the layout has a width. It builds this instance's BA and wrapper, sets up the
     * globals and raises create and then resume. Nothing happens if a newer instance has become
     * current in the meantime.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "", "nz.alvozo.igcgem.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                // The SHELL event is only raised for the first instance of the process.
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "nz.alvozo.igcgem.main", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Order matters: process globals first, then _globals, which creates the wrappers
            // (such as _dialog) that _activity_create initialises.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again after activity_create, so only an instance that is still current gets
            // resumed.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Called through reflection so the options menu is rebuilt and shows items
                        // added during activity_create.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stays false when neither a hook nor stored items supply a menu, and Android then shows
        // no menu.
        boolean created = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is only enabled when a home-click handler exists, so a tap always
            // has somewhere to go.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles menu creation replaces the stored items completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            created = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Items marked addToBar are shown in the action bar if there is room; the
                        // others stay in the overflow menu.
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class)
                                    .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lowercased so that the raised "<name>_click" matches the
                // handler lookup.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            created = true;
        }
        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The action bar home button raises its own event; every other item falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Raised only when a handler exists, so the event is not dispatched for nothing on each
        // focus change.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Class passed to jobs when they are initialised, so finished jobs are reported back to this
     * module.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // A posted Back has no result yet when this returns, so it always counts as
                // handled; runDirectly finishes the activity later if the handler returns false.
                if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = kc;
                    BA.handler.post(delayed);
                    return handled;
                }
                if (new HandleKeyDelayed().runDirectly(kc)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(kc, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                // A null or true result counts as consumed; only an explicit false passes the key
                // to the default handler.
                Boolean consumed = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                if (consumed == null || consumed) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns the newest intent rather than the one that
        // started the activity.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an instance that finished its first layout and is still current does the pause
        // work.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            // isFinishing tells a pause caused by the user closing the screen apart from one
            // caused by leaving it.
            if (!dontPause) {
                BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            } else {
                BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
            }
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            if (!dontPause) {
                processBA.setActivityPaused(true);
                // Once this is null, isAnyActivityVisible returns false and pending ResumeMessages
                // do nothing until the next onResume.
                mostCurrent = null;
            }
            if (!activityBA.activity.isFinishing()) {
                // Remembered only when the activity is not finishing, so a newer instance created
                // later can finish it.
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // Resume is posted only after the first layout has built activityBA; before that,
        // afterFirstLayout raises resume itself.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The runtime gets the result before the hook is told about it.
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the "globals" event, which reaches _globals through the runtime and recreates
        // this instance's wrappers.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One permission-result event is raised per requested permission, carrying its name and
        // whether it was granted.
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

    public static String _activity_actionbarhomeclick() throws Exception {
        // The flag is set only for the time of the forwarded call, so code reached from it can
        // tell that a home click is in progress.
        _handlinghomeclick = true;
        b4xpages._pagesmanager._activity_actionbarhomeclick();
        _handlinghomeclick = false;
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Loads the main layout, sets up the date dialog and the four tabs, starts the contacts
        // download, shows today's date, loads events from now, and sends the device authorisation.
        b4xpagesmanager _mainpageman = new b4xpagesmanager();
        httpjob _j = new httpjob();
        _mainpageman._initialize(mostCurrent.activityBA, mostCurrent._activity);
        mostCurrent._activity.LoadLayout("MainPage", mostCurrent.activityBA);
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Club Programme (beta v0.05)"));
        mostCurrent._rootview = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                mostCurrent._activity.getObject());
        mostCurrent._dialog._initialize(mostCurrent.activityBA, mostCurrent._rootview);
        mostCurrent._dialog._title = "Select Date";
        mostCurrent._datepicker._initialize(mostCurrent.activityBA);
        // The picker only offers years from 2016 to 2030 inclusive.
        mostCurrent._datepicker._minyear = 2016;
        mostCurrent._datepicker._maxyear = 2030;
        DateTime.setDateFormat("dd-MM-yyyy");
        mostCurrent._tabstrip1.LoadLayout("Page1", BA.ObjectToCharSequence("Programme"));
        mostCurrent._tabstrip1.LoadLayout("Page2", BA.ObjectToCharSequence("Contacts"));
        mostCurrent._tabstrip1.LoadLayout("Page3", BA.ObjectToCharSequence("Weather"));
        mostCurrent._tabstrip1.LoadLayout("Page4", BA.ObjectToCharSequence("Alerts"));
        // The result of this job comes back to _jobdone under the name "Contacts" and is drawn by
        // _showcontacts.
        _j._initialize(processBA, "Contacts", getObject());
        _j._download("https://club.example/allevents/contacts");
        mostCurrent._defaultavatar.Initialize(Common.LoadBitmap(File.getDirAssets(), "user_male.png").getObject());
        // Dates are shown at a fixed offset of 12 hours ahead of UTC, not the device's own zone.
        DateTime.SetTimeZone(12);
        DateTime.setDateFormat("");
        long _now = DateTime.getNow();
        mostCurrent._btndate._label.setText(BA.ObjectToCharSequence(DateTime.Date(_now)));
        // Must be opened before _loadevents, which does nothing while the gate is false, and
        // _globals left it false.
        _eventsready = true;
        _loadevents(_now, true);
        // Opened here so that _refreshalerts, called once the auth response arrives, can start the
        // Alerts request.
        _alertsrefresh = true;
        _sendauth();
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Key handling is passed to the pages manager, and its result decides whether the key
        // counts as consumed.
        return b4xpages._pagesmanager._activity_keypress(_keycode);
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        b4xpages._pagesmanager._activity_pause();
        return "";
    }

    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        b4xpages._pagesmanager._activity_permissionresult(_permission, _result);
        return "";
    }

    public static String _activity_resume() throws Exception {
        b4xpages._pagesmanager._activity_resume();
        return "";
    }

    public static String _btnalertrefresh_click() throws Exception {
        _refreshalerts();
        return "";
    }

    public static void _btnalertsend_click() throws Exception {
        // Started with no parent; the state machine reaches everything it needs through main's
        // static fields.
        new ResumableSub_btnAlertSend_Click(null).resume(processBA, null);
    }

    public static void _complete(int _result) throws Exception {
    }

    public static void _btndate_click() throws Exception {
        new ResumableSub_btnDate_Click(null).resume(processBA, null);
    }

    public static String _sendauth() throws Exception {
        // Posts the device's android_id to the auth service. The send button stays hidden and
        // disabled until _handleauthresponse may turn it back on.
        httpjob _j = new httpjob();
        String _s = Phone.GetSettings("android_id");
        _j._initialize(processBA, "SendAuth", getObject());
        _j._poststring("https://service.example/auth.php", "" + Common.SmartStringFormatter("", _s));
        mostCurrent._btnalertsend._setenabled(false);
        mostCurrent._btnalertsend._baseview.setVisible(false);
        return "";
    }

    public static String _clvevents_reachend() throws Exception {
        // Expects at least one card in the list; the next page is requested from just after the
        // last card's start time.
        int _last = mostCurrent._clvevents._getsize() - 1;
        // the hidden raw date label of the last card holds its ticks
        long _d = (long) Double.parseDouble(mostCurrent._clvevents._getpanel(_last).GetView(0).GetView(0).getText()) + 86400L;
        Common.LogImpl("", BA.NumberToString(_d), 0);
        // No reset, so new cards are appended; repeated reach-end events do nothing while a
        // request is still pending.
        _loadevents(_d, false);
        return "";
    }

    public static String _create_menu(Object _menu) throws Exception {
        b4xpages._pagesmanager._create_menu(_menu);
        return "";
    }

    public static PanelWrapper _createalertcard(int _width, Map _alert) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        // Cards are 150 dip tall, or 200 dip on screens under about 4.5 inches, which gives the
        // text more room on small devices.
        int _height = Common.DipToCurrent(150);
        _p.SetLayoutAnimated(0, 0, 0, _width,
                Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() < 4.5
                ? Common.DipToCurrent(200) : _height);
        // Loading the layout rebinds the alert labels and the delete button to this card's views
        // before they are filled in.
        _p.LoadLayout("AlertCard", mostCurrent.activityBA);
        mostCurrent._lblalertdate.setText(BA.ObjectToCharSequence(_alert.Get("lodged")));
        mostCurrent._lblalertmessage.setText(BA.ObjectToCharSequence(_alert.Get("message")));
        // only the device that lodged the alert may delete it
        if (!_alert.Get("key").equals(_auth_id)) {
            mostCurrent._btndelete._baseview.setVisible(false);
            mostCurrent._btndelete._setenabled(false);
        }
        // Wrapped as a panel so the caller can add it straight to the alerts list.
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _p.getObject());
    }

    public static PanelWrapper _createeventcard(int _width, Map _e) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        int _height = Common.DipToCurrent(100);
        // Same sizing rule as the other cards: 100 dip, or 150 dip on screens under about 4.5
        // inches.
        _p.SetLayoutAnimated(0, 0, 0, _width,
                Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() < 4.5
                ? Common.DipToCurrent(150) : _height);
        _p.LoadLayout("EventCard", mostCurrent.activityBA);
        // The start field is Unix time in seconds and becomes ticks in milliseconds, e.g.
        // 1,700,000,000 becomes 1,700,000,000,000.
        long _l = dateutils._unixtimetoticks(mostCurrent.activityBA, BA.ObjectToLongNumber(_e.Get("start")));
        DateTime.setDateFormat("");
        DateTime.setTimeFormat("");
        DateTime.SetTimeZone(12);
        // The raw ticks are stored as text in the hidden label so _clvevents_reachend can read
        // back the last card's start.
        mostCurrent._lblrawdate.setText(BA.ObjectToCharSequence(_l));
        mostCurrent._lbleventdate.setText(BA.ObjectToCharSequence(DateTime.Date(_l)));
        mostCurrent._lbleventtitle.setText(BA.ObjectToCharSequence(_e.Get("title")));
        // day name, e.g. Mon
        DateTime.setDateFormat("EEE");
        String _d = DateTime.Date(_l);
        String _color = BA.ObjectToString(_e.Get("color"));
        // The event's colour field is expected in #RRGGBB form; see _parsehexcolor.
        mostCurrent._lbleventtype.setColor(_parsehexcolor(_color));
        String _cls = BA.ObjectToString(_e.Get("className"));
        boolean _mens = _cls.length() >= 3 && _cls.substring(0, 3).equals("");
        // Any class name starting with "women" marks a women's event.
        boolean _womens = _cls.startsWith("women");
        // Events that are not club events are labelled by their colour; a colour that matches none
        // of the compared values is shown as its own text.
        if (!_womens && !_mens) {
            if (_color.equals("")) {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("OPEN"));
            } else if (_color.equals("")) {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("CLOSED"));
            } else if (_color.equals("")) {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("DISC"));
            } else if (_color.equals("")) {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("TOURNAMENT"));
            } else if (_color.equals("")) {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("INFO"));
            } else {
                mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence(_color));
            }
        } else {
            // Club events get the CLUB label and a hole count shown in the hole label.
            mostCurrent._lbleventtype.setText(BA.ObjectToCharSequence("CLUB"));
            if (_womens) {
                // Only the exact class "womens9" is shown as 9 holes; any other women's class is
                // shown as 18.
                if (_cls.equals("womens9")) {
                    mostCurrent._lblhole.setText(BA.ObjectToCharSequence("9 Hole"));
                } else {
                    mostCurrent._lblhole.setText(BA.ObjectToCharSequence("18 Hole"));
                }
                // The panel tint is chosen by day name; when _d matches none of the compared
                // names, the panel keeps its layout colour.
                if (_d.equals("")) {
                    mostCurrent._pnlevent.setColor(Colors.ARGB(255, 255, 204, 244));
                } else if (_d.equals("")) {
                    mostCurrent._pnlevent.setColor(Colors.ARGB(255, 255, 242, 204));
                } else if (_d.equals("")) {
                    mostCurrent._pnlevent.setColor(Colors.ARGB(255, 204, 255, 245));
                }
            } else if (_mens) {
                mostCurrent._lblhole.setText(BA.ObjectToCharSequence("18 Hole"));
                mostCurrent._pnlevent.setColor(Colors.ARGB(255, 205, 204, 255));
            }
        }
        // The avatar follows the same flags: female, male, or the shared image when neither flag
        // is set.
        if (_womens) {
            mostCurrent._lblgender.setBitmap(Common.LoadBitmap(File.getDirAssets(), "user_female.png").getObject());
        } else if (_mens) {
            mostCurrent._lblgender.setBitmap(Common.LoadBitmap(File.getDirAssets(), "user_male.png").getObject());
        } else {
            mostCurrent._lblgender.setBitmap(Common.LoadBitmap(File.getDirAssets(), "user_both.png").getObject());
        }
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _p.getObject());
    }

    public static PanelWrapper _createcontactcard(int _width, Map _p) throws Exception {
        B4XViewWrapper _pnl = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        int _height = Common.DipToCurrent(150);
        // Same sizing rule as alert cards: 150 dip, or 200 dip on screens under about 4.5 inches.
        _pnl.SetLayoutAnimated(0, 0, 0, _width,
                Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() < 4.5
                ? Common.DipToCurrent(200) : _height);
        _pnl.LoadLayout("ContactCard", mostCurrent.activityBA);
        mostCurrent._lblposition.setText(BA.ObjectToCharSequence(_p.Get("position")));
        mostCurrent._lblcontent.setText(BA.ObjectToCharSequence(_p.Get("name")));
        mostCurrent._lblphone.setText(BA.ObjectToCharSequence(""
                + Common.SmartStringFormatter("", _p.Get("MobilePhone"))));
        mostCurrent._lblhphone.setText(BA.ObjectToCharSequence(""
                + Common.SmartStringFormatter("", _p.Get("HomePhone"))));
        mostCurrent._lblemail.setText(BA.ObjectToCharSequence("" + Common.SmartStringFormatter("", _p.Get("email"))));
        // The call label turns light gray while pressed and otherwise keeps the text colour it had
        // before this call.
        _setpressedenabledcolors(mostCurrent._lblcallm, Colors.LightGray, mostCurrent._lblcallm.getTextColor());
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _pnl.getObject());
    }

    public static String _refreshalerts() throws Exception {
        httpjob _j = new httpjob();
        // While the gate is closed, taps and auth responses do not start a second Alerts request.
        if (_alertsrefresh) {
            // blocks further refreshes until the alerts have been shown
            _alertsrefresh = false;
            // Cleared before the request so that the new results replace the old cards instead of
            // being added after them.
            mostCurrent._clvalerts._clear();
            _j._initialize(processBA, "Alerts", getObject());
            _j._download("https://service.example/get_alerts.php");
        }
        return "";
    }

    /**
     * Requests 42 days of events starting at _d, given in milliseconds, and shows the loading
     * indicator until _showevents or a failure in _jobdone hides it. Reset clears the list (a new
     * date was picked); otherwise cards are appended (the end of the list was reached).
     */
    public static String _loadevents(long _d, boolean _reset) throws Exception {
        httpjob _j = new httpjob();
        if (_eventsready) {
            _eventsready = false;
            mostCurrent._lievent._baseview.setVisible(true);
            // Milliseconds become whole seconds: _d = 1,700,000,000,000 gives _s = 1,700,000,000
            // and _e = 1,703,628,800.
            long _s = (long) (_d / 1000.0);
            // end of the range: 42 days after the start
            long _e = 3628800L + _s;
            if (_reset) {
                mostCurrent._clvevents._clear();
            }
            _j._initialize(processBA, "Events", getObject());
            _j._download("https://club.example/mens18/programme/allevents?start="
                    + Common.SmartStringFormatter("", _s) + "&end=" + Common.SmartStringFormatter("", _e));
        }
        return "";
    }

    public static String _logdeviceid() throws Exception {
        Common.LogImpl("", Phone.GetSettings("android_id"), 0);
        return "";
    }

    public static String _globals() throws Exception {
        // Creates fresh, uninitialised wrappers for this instance; the layouts loaded later bind
        // them to real views.
        mostCurrent._dialog = new b4xdialog();
        mostCurrent._rootview = new B4XViewWrapper();
        mostCurrent._btndate = new swiftbutton();
        mostCurrent._datepicker = new b4xdatetemplate();
        mostCurrent._tabstrip1 = new TabStripViewPager();
        // Both gates start closed, so activity_create has to open them before events or alerts can
        // be requested.
        _eventsready = false;
        _alertsrefresh = false;
        mostCurrent._clvevents = new customlistview();
        mostCurrent._lbleventdate = new B4XViewWrapper();
        mostCurrent._lblrawdate = new B4XViewWrapper();
        mostCurrent._lblhole = new B4XViewWrapper();
        mostCurrent._lbleventtitle = new B4XViewWrapper();
        mostCurrent._lbleventtype = new B4XViewWrapper();
        mostCurrent._lblgender = new ImageViewWrapper();
        mostCurrent._defaultavatar = new BitmapDrawable();
        mostCurrent._pnlevent = new PanelWrapper();
        mostCurrent._lievent = new b4xloadingindicator();
        mostCurrent._clv1 = new customlistview();
        mostCurrent._lblposition = new B4XViewWrapper();
        mostCurrent._lblcontent = new B4XViewWrapper();
        mostCurrent._lblphone = new B4XViewWrapper();
        mostCurrent._lblhphone = new B4XViewWrapper();
        mostCurrent._lblemail = new B4XViewWrapper();
        mostCurrent._lblcallm = new LabelWrapper();
        mostCurrent._clvalerts = new customlistview();
        mostCurrent._lblalertdate = new B4XViewWrapper();
        mostCurrent._lblalertmessage = new B4XViewWrapper();
        mostCurrent._btnalertsend = new swiftbutton();
        mostCurrent._btndelete = new swiftbutton();
        mostCurrent._ftfexpiry = new b4xfloattextfield();
        mostCurrent._ftfmessage = new b4xfloattextfield();
        mostCurrent._wvweather = new WebViewWrapper();
        return "";
    }

    /**
     * Logs every finished job. On success it passes the response body to the handler picked by job
     * name: switchObjectToInt gives 0 to 3 in the order listed, and an unknown name falls to
     * default. On failure it reopens the gate for Alerts or Events, hides the event indicator so
     * the user can try again, and shows a toast. The job is released in both cases.
     */
    public static String _jobdone(httpjob _j) throws Exception {
        Common.LogImpl("",
                "JobName = " + _j._jobname + ", Success = " + BA.ObjectToString(_j._success), 0);
        if (_j._success) {
            switch (BA.switchObjectToInt(_j._jobname, "Contacts", "Events", "Alerts", "SendAuth")) {
                case 0: {
                    _showcontacts(_j._getstring());
                    break;
                }
                case 1: {
                    _showevents(_j._getstring());
                    break;
                }
                case 2: {
                    _showalerts(_j._getstring());
                    break;
                }
                case 3: {
                    _handleauthresponse(_j._getstring());
                    break;
                }
                default:
                    break;
            }
        } else {
            // A failed Contacts or SendAuth job only logs and shows a toast; no gate needs
            // reopening.
            if (_j._jobname.equals("Alerts")) {
                _alertsrefresh = true;
            }
            if (_j._jobname.equals("Events")) {
                _eventsready = true;
                mostCurrent._lievent._baseview.setVisible(false);
            }
            Common.LogImpl("", "Error: " + _j._errormessage, 0);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Error: " + _j._errormessage), true);
        }
        _j._release();
        return "";
    }

    public static void _lblcallm_click() throws Exception {
        new ResumableSub_lblCallM_Click(null).resume(processBA, null);
    }

    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so a module that throws is not set up again on a later
        // attempt; the checked exception is rethrown unchecked.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                starter._process_globals();
                b4xpages._process_globals();
                b4xcollections._process_globals();
                httputils2service._process_globals();
                xuiviewsutils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // XOR-decodes the bytes with the package name, version name, version code and the seed
    public static String decodeString(byte[] data, int seed) throws Exception {
        // All the work happens in the instance initialiser of this throwaway Runnable: it runs
        // when the object is built, the object is then dropped, and run is empty.
        new Runnable() {
            {
                // Integer division: a seed of 10 gives 5 + 865663 = 865668.
                int mixedSeed = seed / 2 + 865663;
                if (main.bb == null) {
                    main.bb = new byte[4][];
                    main.bb[0] = BA.packageName.getBytes("UTF8");
                    main.bb[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                            .getBytes("UTF8");
                    if (main.bb[1].length == 0) {
                        main.bb[1] = "".getBytes("UTF8");
                    }
                    // The (byte) cast keeps only the low 8 bits of the version code, so 300
                    // becomes 44.
                    main.bb[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                // Packs mixedSeed into four bytes, most significant byte first.
                main.bb[3] = new byte[]{(byte) (mixedSeed >>> 24), (byte) (mixedSeed >>> 16), (byte) (mixedSeed >>> 8), (byte) mixedSeed};
                // Each of the four key rows in turn is XORed over the whole array, repeating the
                // row as needed; the caller's array is changed in place.
                for (int part = 0; part < 4; part++) {
                    int pos = 0;
                    try {
                        for (; pos < data.length; pos++) {
                            data[pos] ^= main.bb[part][pos % main.bb[part].length];
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {
            }
        };
        // The bytes left after all four passes are read as UTF-8.
        return new String(data, "UTF8");
    }

    public static String _process_globals() throws Exception {
        // Resets the process-wide state; _auth_id stays empty until an auth response supplies a
        // key.
        _runtimepermissions = new RuntimePermissions();
        _handlinghomeclick = false;
        _xui = new B4XViewWrapper.XUI();
        _auth_id = "";
        return "";
    }

    /**
     * Parses a JSON array of alert objects and adds one card per object, sized to the list's
     * width; an empty array gets a single placeholder card instead. The gate is reopened at the
     * end either way.
     */
    public static String _showalerts(String _data) throws Exception {
        JSONParser _parser = new JSONParser();
        _parser.Initialize(_data);
        List _l = _parser.NextArray();
        if (_l.getSize() > 0) {
            int _size = _l.getSize();
            for (int _i = 0; _i < _size; _i++) {
                Map _mp = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _l.Get(_i));
                mostCurrent._clvalerts._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                        _createalertcard(mostCurrent._clvalerts._asview().getWidth(), _mp).getObject()), "");
            }
        } else {
            // The placeholder goes through the same card builder, dated now and with its own fixed
            // key for the delete-button check.
            Map _r = new Map();
            _r.Initialize();
            DateTime.setDateFormat("");
            long _now = DateTime.getNow();
            _r.Put("lodged", DateTime.Date(_now));
            _r.Put("message", "No Alerts Today");
            _r.Put("key", "-----");
            mostCurrent._clvalerts._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    _createalertcard(mostCurrent._clvalerts._asview().getWidth(), _r).getObject()), "");
        }
        // Reopened only after all the cards are added, so a refresh cannot start while this list
        // is still being filled.
        _alertsrefresh = true;
        return "";
    }

    public static String _showcontacts(String _data) throws Exception {
        JSONParser _parser = new JSONParser();
        _parser.Initialize(_data);
        // Each element of the array becomes one contact card, appended in the order the server
        // sent them.
        List _l = _parser.NextArray();
        int _size = _l.getSize();
        for (int _i = 0; _i < _size; _i++) {
            Map _mp = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _l.Get(_i));
            mostCurrent._clv1._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    _createcontactcard(mostCurrent._clv1._asview().getWidth(), _mp).getObject()), "");
        }
        return "";
    }

    public static String _showevents(String _data) throws Exception {
        JSONParser _parser = new JSONParser();
        _parser.Initialize(_data);
        List _l = _parser.NextArray();
        // Each record is wrapped with its start value as a field so the list can be sorted on it.
        List _evts = new List();
        _evts.Initialize();
        int _size = _l.getSize();
        for (int _i = 0; _i < _size; _i++) {
            Map _mp = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _l.Get(_i));
            _eventtype _evt = new _eventtype();
            _evt.start = BA.ObjectToLongNumber(_mp.Get("start"));
            _evt.event = _mp;
            _evts.Add(_evt);
        }
        // Sorts ascending on the start field, e.g. starts 300, 100, 200 become 100, 200, 300, so
        // cards appear in time order.
        _evts.SortType("start", true);
        int _count = _evts.getSize();
        for (int _i = 0; _i < _count; _i++) {
            _eventtype _evt = (_eventtype) _evts.Get(_i);
            mostCurrent._clvevents._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    _createeventcard(mostCurrent._clvevents._asview().getWidth(), _evt.event).getObject()), "");
        }
        // The gate reopens and the indicator hides only after the cards are added, which keeps
        // reach-end loading from overlapping this pass.
        _eventsready = true;
        mostCurrent._lievent._baseview.setVisible(false);
        return "";
    }

    /**
     * Expects a JSON object with exactly two entries and ignores any other shape. Parse errors are
     * caught and logged, and the alerts refresh runs whether or not parsing worked.
     */
    public static String _handleauthresponse(String _data) throws Exception {
        Common.LogImpl("", _data, 0);
        JSONParser _parser1 = new JSONParser();
        _parser1.Initialize(_data);
        try {
            Object _response = _parser1.NextObject().getObject();
            if (_response instanceof Map.MyMap) {
                Map _r = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _response);
                if (_r.getSize() == 2) {
                    if (_r.Get("auth").equals("")) {
                        mostCurrent._btnalertsend._setenabled(true);
                        mostCurrent._btnalertsend._baseview.setVisible(true);
                    }
                    // Whenever the response has two entries, its key is stored, whatever the auth
                    // value was.
                    _auth_id = BA.ObjectToString(_r.Get("key"));
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        }
        // Reached on every path, so alerts are requested even when the auth response could not be
        // parsed.
        _refreshalerts();
        return "";
    }

    public static String _setpressedenabledcolors(LabelWrapper _lbl, int _pressedcolor, int _enabledcolor)
            throws Exception {
        // Two state sets of one state each, built for a ColorStateList.
        int[][] _states = new int[2][];
        int _length = _states.length;
        for (int _i = 0; _i < _length; _i++) {
            _states[_i] = new int[1];
        }
        // Android uses the first state set that matches, so pressed must come before enabled; a
        // pressed label is also enabled and would otherwise never get the pressed colour.
        _states[0][0] = android.R.attr.state_pressed;
        _states[1][0] = android.R.attr.state_enabled;
        JavaObject _colorlist = new JavaObject();
        _colorlist.InitializeNewInstance("android.content.res.ColorStateList",
                new Object[]{_states, new int[]{_pressedcolor, _enabledcolor}});
        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lbl.getObject())
                .RunMethod("setTextColor", new Object[]{_colorlist.getObject()});
        return "";
    }

    /**
     * Reads two hex digits each for red, green and blue after skipping the first character, with
     * alpha fixed at 255: "#1A2B3C" gives 26, 43, 60. A string shorter than 7 characters throws.
     */
    public static int _parsehexcolor(String _shexcolor) throws Exception {
        int _r = Bit.ParseInt(_shexcolor.substring(1, 3), 16);
        int _g = Bit.ParseInt(_shexcolor.substring(3, 5), 16);
        int _b = Bit.ParseInt(_shexcolor.substring(5, 7), 16);
        return Colors.ARGB(255, _r, _g, _b);
    }

    public static String _tabstrip1_pageselected(int _position) throws Exception {
        // Position 2 is the third tab loaded in activity_create, Weather; the page is loaded again
        // each time that tab is selected.
        if (_position == 2) {
            mostCurrent._wvweather.LoadUrl("https://forecast.example/smart");
        }
        return "";
    }

    public boolean _onCreateOptionsMenu(Menu menu) {
        // Passes the menu on as a create_menu event, which _create_menu hands to the pages
        // manager.
        processBA.raiseEvent(null, "create_menu", menu);
        return true;
    }

    /**
     * State machine for tapping the call label. Each resume runs until a break reaches the return,
     * which suspends it; -1 means finished. State 0 finds the tapped contact, reads its number,
     * asks for CALL_PHONE and waits; state 7 unpacks the permission result; states 1, 3 and 6 then
     * lead to logging the index and starting the call intent.
     */
    public static class ResumableSub_lblCallM_Click extends BA.ResumableSub {
        int _index = 0;
        B4XViewWrapper _pnl = null;
        String _pn = "";
        String _permission = "";
        boolean _result = false;
        main parent;

        public ResumableSub_lblCallM_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0: {
                        state = 1;
                        // The tapped view is the event sender; the list returns the index of the
                        // item that contains it.
                        _index = main.mostCurrent._clv1._getitemfromview(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                Common.Sender(main.mostCurrent.activityBA)));
                        // The number comes from the first child of the item's first child, so the
                        // contact layout must keep the mobile number label in that position.
                        _pnl = main.mostCurrent._clv1._getpanel(_index).GetView(0);
                        _pn = _pnl.GetView(0).getText();
                        main._runtimepermissions.CheckAndRequest(main.processBA, "android.permission.CALL_PHONE");
                        Common.WaitFor("activity_permissionresult", main.processBA, this, null);
                        // Set after WaitFor so the next resume, carrying the permission result,
                        // goes to case 7.
                        state = 7;
                        break;
                    }
                    case 1:
                        state = 6;
                        if (!_result) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6: {
                        state = -1;
                        Common.LogImpl("",
                                "Call Mobile clicked. Index: " + Common.SmartStringFormatter("", _index), 0);
                        Common.StartActivity(main.processBA, Phone.PhoneCalls.Call(_pn));
                        continue;
                    }
                    case 7:
                        state = 1;
                        // The result array matches the arguments raised in
                        // onRequestPermissionsResult: permission name, then whether it was
                        // granted.
                        _permission = (String) result[0];
                        _result = (Boolean) result[1];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Shows the date picker dialog and waits for it to close. A positive result puts the chosen
     * date on the date button and reloads events from that date with the list cleared; any other
     * result just ends.
     */
    public static class ResumableSub_btnDate_Click extends BA.ResumableSub {
        int _result = 0;
        main parent;

        public ResumableSub_btnDate_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0: {
                        state = 1;
                        main._logdeviceid();
                        // The dialog's resumable result is awaited under "complete", and state 5
                        // then unpacks the button code.
                        Common.WaitFor("complete", main.processBA, this,
                                main.mostCurrent._dialog._showtemplate(main.mostCurrent._datepicker,
                                        "", "", "CANCEL"));
                        state = 5;
                        break;
                    }
                    case 1: {
                        state = 4;
                        // Matches the dialog result against DialogInterface.BUTTON_POSITIVE;
                        // cancel or any other code goes to state 4 and ends.
                        if (_result == DialogInterface.BUTTON_POSITIVE) {
                            state = 3;
                        }
                        continue;
                    }
                    case 3: {
                        state = 4;
                        DateTime.setDateFormat("");
                        main.mostCurrent._btndate._label.setText(BA.ObjectToCharSequence(DateTime.Date(main.mostCurrent._datepicker._getdate())));
                        // Reset is true, so the list is cleared first; if an Events request is
                        // still pending, _loadevents does nothing.
                        main._loadevents(main.mostCurrent._datepicker._getdate(), true);
                        continue;
                    }
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Builds a 300 by 300 dip panel from the send-alert layout, shows it as a dialog, prepares the
     * two fields and waits for the dialog to close; a positive result shows the expiry and message
     * text together in a second dialog.
     */
    public static class ResumableSub_btnAlertSend_Click extends BA.ResumableSub {
        B4XViewWrapper _p = null;
        Common.ResumableSubWrapper _rs = null;
        EditTextWrapper _et = null;
        int _result = 0;
        main parent;

        public ResumableSub_btnAlertSend_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0: {
                        state = 1;
                        _p = B4XViewWrapper.XUI.CreatePanel(main.processBA, "");
                        _p.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(300), Common.DipToCurrent(300));
                        _p.LoadLayout("SendAlertDialog", main.mostCurrent.activityBA);
                        // keepopen is set before the dialog is shown so that it applies to this
                        // dialog.
                        main.mostCurrent._dialog._keepopen = true;
                        _rs = main.mostCurrent._dialog._showview(_p, "", "", "CANCEL");
                        main.mostCurrent._ftfexpiry._clear();
                        // Chains the fields so that finishing the expiry field moves focus to the
                        // message field.
                        main.mostCurrent._ftfexpiry._setnextfield(main.mostCurrent._ftfmessage);
                        _et = AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                                (EditText) main.mostCurrent._ftfmessage._getedittext().getObject());
                        // Forces a Done key on the message field's keyboard, as it is the last
                        // field.
                        _et.setForceDoneButton(true);
                        Common.WaitFor("complete", main.processBA, this, _rs);
                        state = 5;
                        break;
                    }
                    case 1: {
                        state = 4;
                        if (_result == DialogInterface.BUTTON_POSITIVE) {
                            state = 3;
                        }
                        continue;
                    }
                    case 3: {
                        state = 4;
                        main.mostCurrent._dialog._show(main.mostCurrent._ftfexpiry._gettext() + " "
                                + main.mostCurrent._ftfmessage._gettext(), "", "", "");
                        continue;
                    }
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Record used only for sorting events: start is the copy of the start value used as the sort
     * key, and event is the original map passed on to the card builder.
     */
    public static class _eventtype {
        public boolean IsInitialized;
        public long start;
        public Map event;

        public void Initialize() {
            IsInitialized = true;
            start = 0L;
            event = new Map();
        }

        @Override
        public String toString() {
            // Formats the record's fields through the runtime's generic type printer.
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Posted from onResume; when it runs, it resumes the runtime only if the instance it was made
     * for is still current. The weak reference keeps it from holding a destroyed activity alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main mostCurrent = main.mostCurrent;
            if (mostCurrent != null && mostCurrent == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (mostCurrent == main.mostCurrent) {
                    main.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Delivers activity_keypress for onKeyDown, either right away or posted to the handler for
     * Back.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A null or true result means handled. An explicit false on Back finishes the activity and
         * counts as handled; false on any other key returns false so onKeyDown falls through to
         * the default.
         */
        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean consumed = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            if (consumed != null && !consumed) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Turns a native menu click into the stored "<name>_click" event with the item title as
     * sender; the click always counts as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the current instance's layout has a width. It then sets explicit
     * layout parameters equal to the measured size, sets the flag and runs afterFirstLayout. It
     * stops once the flag is set or no instance is current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Setting explicit pixel sizes makes later layout passes keep the size
                    // measured the first time.
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
