/*
 * Exercises PhonebookActivity, its contact list (pbListView) and its group list (pbGroupListView),
 * against the server that AppHost runs over a temporary data folder. A sign-in runs before every
 * test, and the host is closed after it. The app loads on background threads, so each step clicks
 * a view and then calls waitFor, which pumps the main looper until a condition on the activity's
 * adapters, dialogs or progressDialog fields holds. Assertions check both what the screen shows
 * and what WebApiClient reads back from the server. settle keeps the server up until the screen's
 * last loads end.
 */
package asia.proxure.keepdatatab.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.AppHost;
import asia.proxure.keepdatatab.BackgroundServicesTest;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.LogEntry;
import asia.proxure.net.PhoneBookEntry;
import asia.proxure.net.PhoneGroup;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * The phone book tab against the replacement server, signed in as hanako (whose sign-in leaves the
 * phone book function on).
 */
@RunWith(RobolectricTestRunner.class)
public class PhonebookTest {

	/**
	 * A new folder per test holds the server's data, so no group, contact or call log is left over
	 * from another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppHost host;
	private java.io.File data;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		data = folder.newFolder();
		host = new AppHost(data, null);
		BackgroundServicesTest.signIn(host, "demo", "hanako", "Hanako2024");
		AppSettings.setName("hanako");
	}

	@After
	public void stopServer() {
		// Stops the server; the tests call settle first so no background load is still using it.
		host.close();
	}

	/** Runs the main looper until the app's background threads have reported (or 20 s pass). */
	private static void waitFor(BooleanSupplier done) {
		// runUntil returns false once 20000 ms pass without the condition, turning a hang into a
		// failed "timed out" assertion.
		assertTrue("timed out", AppHost.runUntil(done, 20000));
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are cast to PhoneBookEntry, so this fits only the contact list adapter; the
			// display name is the last and first names joined by a space, as the assertions show.
			names.add(((PhoneBookEntry) adapter.getItem(i)).getDisplayName());
		}
		return names;
	}

	/**
	 * Builds an unsaved contact with share range "0", the range that chooser item 0 gives in the
	 * editor test; an empty groupId leaves the contact outside every group.
	 */
	private static PhoneBookEntry card(String last, String first, String groupId) {
		PhoneBookEntry entry = new PhoneBookEntry();
		entry.setLastName(last);
		entry.setFirstName(first);
		entry.setGroupId(groupId);
		entry.setShareRange("0");
		entry.setShared("0");
		return entry;
	}

	/** Lets the screen's loads (the call history too) finish before the server stops. */
	private static void settle(final PhonebookActivity activity) {
		// Each of the three progressDialog fields returns to null when its load ends, so all three
		// null means no load is still running.
		waitFor(() -> activity.progressDialog == null && activity.pbListView.progressDialog == null
				&& activity.pbGroupListView.progressDialog == null);
	}

	/**
	 * Each form row is a layout whose EditText has the id etValue, so the row is found by id first
	 * and etValue inside it.
	 */
	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id).findViewById(R.id.etValue)).setText(text);
	}

	@Test
	public void groupMadeInTheTabFiltersItsContactsAndSearchNarrowsThem() throws Exception {
		final PhonebookActivity activity = Robolectric.setupActivity(PhonebookActivity.class);
		// A non-null adapter marks the end of the first contact load.
		waitFor(() -> activity.pbListView.getAdapter() != null);

		// a new group through the group list
		activity.findViewById(R.id.btnChangeMenu).performClick();
		// btnChangeMenu swaps the contact tab for the group list.
		assertEquals(View.VISIBLE, activity.pbGroupListView.getVisibility());
		waitFor(() -> activity.pbGroupListView.getExpandableListAdapter() != null);
		activity.findViewById(R.id.btnCreate).performClick();
		// In group-list mode, btnCreate opens a name dialog; in contact mode it opens the
		// share-range chooser instead, as the later tests use it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etName)).setText("Sales");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog closes and the new group shows as the one child under heading 0.
		waitFor(() -> !dialog.isShowing() && activity.pbGroupListView.getExpandableListAdapter().getChildrenCount(0) == 1);

		WebApiClient api = new WebApiClient(context);
		// The server lists the new group first, and its id ties the contacts below to it.
		PhoneGroup sales = (PhoneGroup) api.listPhoneBookGroups().get(0);
		assertEquals("Sales", sales.getName());
		// putPhoneBook returns 0 on success; two contacts go into the group and a third, with an
		// empty group id, stays outside it.
		assertEquals(0, api.putPhoneBook(card("Yamada", "Taro", sales.getId()), false));
		assertEquals(0, api.putPhoneBook(card("Suzuki", "Hanako", sales.getId()), false));
		assertEquals(0, api.putPhoneBook(card("Yamamoto", "Jiro", ""), false));
		// The screen does not see server-side writes until getPhonebookList reloads it; a count of
		// 3 is the full list before any filter.
		activity.pbListView.getPhonebookList();
		waitFor(() -> activity.pbListView.getAdapter().getCount() == 3);

		// picking the group shows its two contacts
		activity.pbGroupListView.expandGroup(0);
		// Position 1 is the first child after heading 0 once it is expanded; the click returns to
		// the contact tab, titled with the group name, and reloads the list with only that group's
		// two contacts.
		activity.pbGroupListView.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, activity.tabHost.getVisibility());
		assertEquals("Sales", activity.groupNameText.getText().toString());
		waitFor(() -> activity.pbListView.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Yamada Taro", "Suzuki Hanako"), names(activity.pbListView.getAdapter()));

		// a search within the group
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(View.VISIBLE, activity.searchBar.getVisibility());
		// The third contact also matches "Yama" but is outside the group, so a search inside the
		// group leaves one row.
		activity.searchInput.setText("Yama");
		activity.findViewById(R.id.btnSearchGo).performClick();
		waitFor(() -> activity.pbListView.getAdapter().getCount() == 1);
		assertEquals("Yamada Taro", names(activity.pbListView.getAdapter()).get(0));
		// Keeps the server up until every load the screen started has ended.
		settle(activity);
	}

	@Test
	public void departmentsHeadTheGroupListAndANewGroupReachesTheContactEditor() throws Exception {
		// the shared tree's own folders are the departments, its trash is none
		assertTrue(new java.io.File(data, "corp/demo/share/files/Sales").mkdirs());
		final PhonebookActivity activity = Robolectric.setupActivity(PhonebookActivity.class);
		waitFor(() -> activity.pbListView.getAdapter() != null);
		activity.findViewById(R.id.btnChangeMenu).performClick();
		waitFor(() -> activity.pbGroupListView.getExpandableListAdapter() != null);
		android.widget.ExpandableListAdapter groups = activity.pbGroupListView.getExpandableListAdapter();
		// With one department folder there are three headings, and heading 1 is the department,
		// titled through the group_name_prefix format.
		assertEquals(3, groups.getGroupCount());
		assertEquals(context.getString(R.string.group_name_prefix, "Sales"), groups.getGroup(1));

		// a group made in the group list is offered by the contact editor
		activity.findViewById(R.id.btnCreate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etName)).setText("Friends");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The new group appears under heading 0, not under the department heading.
		waitFor(() -> !dialog.isShowing() && groups.getChildrenCount(0) == 1);
		settle(activity);
		// Back on the contact tab, btnCreate opens the range chooser, and item 0 leads to the
		// contact editor.
		activity.findViewById(R.id.btnChangeMenu).performClick();
		activity.findViewById(R.id.btnCreate).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog editor = activity.pbListView.editDialog;
		Spinner group = editor.findViewById(R.id.spinnerGroup);
		// The editor's group spinner offers the group just made and has it selected.
		assertEquals("Friends", group.getSelectedItem());
		// type finds the row by id from the dialog's root view, so the root is passed in.
		type(editor.findViewById(R.id.myLastName).getRootView(), R.id.myLastName, "Kato");
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !editor.isShowing() && activity.pbListView.progressDialog == null);
		PhoneGroup friends = (PhoneGroup) new WebApiClient(context).listPhoneBookGroups().get(0);
		// The saved contact carries the id the server lists for the new group, so the name picked
		// in the spinner is stored as that id.
		assertEquals(friends.getId(), ((PhoneBookEntry) new WebApiClient(context).listPhoneBook("").get(0)).getGroupId());
		settle(activity);
	}

	@Test
	public void contactMadeInTheEditorIsSavedAndOneWithoutANameIsRefused() throws Exception {
		final PhonebookActivity activity = Robolectric.setupActivity(PhonebookActivity.class);
		waitFor(() -> activity.pbListView.getAdapter() != null);

		activity.findViewById(R.id.btnCreate).performClick();
		AlertDialog ranges = ShadowAlertDialog.getLatestAlertDialog();
		// Outside trial mode the chooser offers three share ranges.
		assertEquals(3, ranges.getListView().getAdapter().getCount());
		shadowOf(ranges).clickOnItem(0);
		AlertDialog editor = activity.pbListView.editDialog;
		View form = editor.findViewById(R.id.myLastName).getRootView();

		// no name: refused with a message, nothing sent
		type(form, R.id.myNumber1, "0312345678");
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(activity.getString(R.string.pb_name_error), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isShowing());

		type(form, R.id.myLastName, "Kato");
		type(form, R.id.myFirstName, "Ken");
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog closes once the save has gone through, and the reloaded list holds the one
		// contact.
		waitFor(() -> !editor.isShowing() && activity.pbListView.getAdapter().getCount() == 1);

		List saved = new WebApiClient(context).listPhoneBook("");
		assertEquals(1, saved.size());
		PhoneBookEntry card = (PhoneBookEntry) saved.get(0);
		// getName joins the last and first names with a space; range "0" comes from chooser item
		// 0.
		assertEquals("Kato Ken", card.getName());
		assertEquals("0312345678", card.getNumber1());
		assertEquals("0", card.getShareRange());

		// the user's own card opens editable (mode 2) and is updated in place
		activity.pbListView.performItemClick(null, 0, 0);
		waitFor(() -> activity.pbListView.editDialog != null && activity.pbListView.progressDialog == null);
		assertEquals(2, activity.pbListView.editMode);
		AlertDialog edit = activity.pbListView.editDialog;
		assertEquals(View.VISIBLE, edit.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		type(edit.findViewById(R.id.myLastName).getRootView(), R.id.myFirstName, "Kenji");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !edit.isShowing() && activity.pbListView.progressDialog == null);
		saved = new WebApiClient(context).listPhoneBook("");
		assertEquals(1, saved.size());
		assertEquals("Kato Kenji", ((PhoneBookEntry) saved.get(0)).getName());
		// The entry id is unchanged, and the list still holds one card, so the save updated the
		// existing contact.
		assertEquals(card.getEntryId(), ((PhoneBookEntry) saved.get(0)).getEntryId());
		settle(activity);
	}

	@Test
	public void trialModeOffersOnlyPersonalAndCompanyRanges() throws Exception {
		// The trial flag is stored before the activity starts, so the screen opens in trial mode,
		// which drops the department range.
		new PrefStore(context).setFuncTrial("1");
		final PhonebookActivity activity = Robolectric.setupActivity(PhonebookActivity.class);
		waitFor(() -> activity.pbListView.getAdapter() != null);

		activity.findViewById(R.id.btnCreate).performClick();
		AlertDialog ranges = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, ranges.getListView().getAdapter().getCount());
		shadowOf(ranges).clickOnItem(1);
		// the second choice is company-wide ("2"), not the department range ("1")
		assertEquals("2", activity.pbListView.entry.getShareRange());
		// The editor's range spinner likewise holds only the two trial ranges.
		AlertDialog editor = activity.pbListView.editDialog;
		assertEquals(2, ((Spinner) editor.findViewById(R.id.spinnerRange)).getAdapter().getCount());
		settle(activity);
	}

	@Test
	public void historyButtonsShowTheOutgoingOrTheIncomingCalls() throws Exception {
		// Three call logs are written straight into the server for the signed-in user, one CALLOUT
		// and two CALLIN; in the list, getDetail gives the number and getSummary the name.
		host.server.logCall("demo", "hanako", "CALLOUT", "0311112222", "Yamada");
		host.server.logCall("demo", "hanako", "CALLIN", "0333334444", "Suzuki");
		host.server.logCall("demo", "hanako", "CALLIN", "0355556666", "Sato");
		final PhonebookActivity activity = Robolectric.setupActivity(PhonebookActivity.class);
		// settle waits for the history load too before its adapter is read.
		settle(activity);

		// the outgoing calls show first
		ListAdapter history = activity.historyList.getAdapter();
		assertEquals(1, history.getCount());
		assertEquals("0311112222", ((LogEntry) history.getItem(0)).getDetail());

		// Each history button installs a new adapter, so it is read again after the click; the
		// chosen button turns red and the other black.
		activity.findViewById(R.id.btnIncominghistory).performClick();
		history = activity.historyList.getAdapter();
		assertEquals(2, history.getCount());
		assertEquals(Color.RED, activity.incomingHistoryButton.getCurrentTextColor());
		assertEquals(Color.BLACK, activity.callHistoryButton.getCurrentTextColor());

		activity.findViewById(R.id.btnCallhistory).performClick();
		// Switching back brings the outgoing list again, whose one row has the logged name as its
		// summary.
		assertEquals("Yamada", ((LogEntry) activity.historyList.getAdapter().getItem(0)).getSummary());
	}
}
