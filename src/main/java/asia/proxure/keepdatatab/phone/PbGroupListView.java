/*
 * Shows phonebook groups as an expandable list with a personal section, one section per department
 * (busyo) and a company-wide section, plus an AlertDialog form for creating, editing or viewing
 * one group. setPbgList sorts groups into those sections and needs busyoList to be set first; with
 * either list missing it calls getPhonebookGroupList, which starts a background load behind a
 * progress dialog. showEditDialog fills the form and records dialogMode, which decides what
 * saveGroup may change. After a save, the outcome is read from pendingState by showChangeResult,
 * which reloads the list on success.
 */
package asia.proxure.keepdatatab.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.PhoneGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class PbGroupListView extends ExpandableListView {

	Context context = null;
	
	PhoneGroup pbEntry;
	
	private Spinner rangeSpinner;
	private EditText nameEdit;
	private EditText commentEdit;
	
	Spinner busyoSpinner;
	TextView busyoLabel;

	CheckBox sharedCheckBox;

	private Button saveButton;
	private Button deleteButton;
	private Button cancelButton;
	
	PrefStore database = null;

	List busyoList = null;
	List pbGroupList = null;
	PbGroupListAdapter listAdapter = null;
	
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	/**
	 * Result code read by showChangeResult: 0 means success, 401 closes the editor and logs out,
	 * and any other value is shown through DialogHelper.showError.
	 */
	int pendingState = 0;
	OnDialogResultListener dialogResultListener = null;
	OnPbSearchListener pbSearchListener = null;
	
	final Runnable saveTask = new PbGroupSaveTask(this);
	

	private AlertDialog dialog = null;
	int dialogMode = 0;  // 0,1=new, 2=edit, 3=other user's group, 4=read-only
	/**
	 * Department spinner position chosen when the form was filled in populateSpinners;
	 * hasUnsavedChanges compares against it to spot a department change.
	 */
	private int rangeIndex = 0;
	/**
	 * Initial state of the shared checkbox, captured in showEditDialog for hasUnsavedChanges.
	 */
	private boolean wasShared = true;
	
	private OnTouchListener touchListener = new PbGroupTouchListener(this);

	/**
	 * A cache color hint of 0 makes the list background transparent while scrolling. The null
	 * group indicator hides the expand arrows.
	 */
	public PbGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		database = new PrefStore(context);
		setCacheColorHint(0);
		setItemsCanFocus(true);
		addFooterView(new View(context));
		setGroupIndicator(null);
	}

	/**
	 * Turns a range spinner position into a range code. In trial mode the spinner lists only
	 * personal and company-wide, so position 1 becomes "2"; otherwise the position is the code,
	 * for example 1 gives "1".
	 */
	final String rangeCode(int rangeIndex) {
		String rangeCode = String.valueOf(rangeIndex);
		if(database.isFlagOn(database.getFuncTrial()) && rangeIndex == 1)  // Trial Ver
			rangeCode = "2";
		return rangeCode;
	}
	
	final Runnable loadTask = new PbGroupLoadTask(this);

	PhoneGroup pendingItem = null;
	final Runnable refreshTask = new PbGroupRefreshTask(this);

	/**
	 * Fills both spinners from pbEntry. The range must be a numeric string, or Integer.valueOf
	 * throws NumberFormatException. In trial mode code 2 is shown at position 1, the inverse of
	 * rangeCode. The department spinner selects the entry whose code matches the group's
	 * department, with the last match winning, or 0 if none matches. An empty department list
	 * yields one blank entry, and a null list leaves the department spinner without an adapter.
	 */
	private void populateSpinners() {
		int index = Integer.valueOf(pbEntry.getRange());  // range
		String[] rangeArr;
		if(database.isFlagOn(database.getFuncTrial())) {  // Trial Ver
			rangeArr = new String[] {ResourceLookup.getShareRangeText(context, "0"), ResourceLookup.getShareRangeText(context, "2")};
			if(index == 2)
				index = 1;
		} else
			rangeArr = new String[] {ResourceLookup.getShareRangeText(context, "0"), ResourceLookup.getShareRangeText(context, "1"), ResourceLookup.getShareRangeText(context, "2")};

		ArrayAdapter rangeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, rangeArr);
		rangeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(rangeAdapter);

		rangeSpinner.setSelection(index);
		rangeSpinner.setOnItemSelectedListener(new RangeSelectedListener(this));

		if (busyoList != null) {
			
			int busyoIndex = 0;
			int busyoListSize = busyoList.size();
			String[] busyoArr;
			if(busyoListSize != 0) {
				busyoArr = new String[busyoListSize];
				for (int i = 0; i < busyoListSize; i++) {
					busyoArr[i] = ((FileItem) busyoList.get(i)).getName();
					if(((FileItem) busyoList.get(i)).getCode().equals(pbEntry.getBusyoCode()))  // pb busyo
						busyoIndex = i;
				}
			} else {
				busyoArr = new String[] { "" };
			}

			ArrayAdapter busyoAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, busyoArr);
			busyoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			busyoSpinner.setAdapter(busyoAdapter);

			busyoSpinner.setSelection(busyoIndex);
			rangeIndex = busyoIndex;
		}
	}

	/**
	 * Needs a connection. The item is kept in pendingItem so it is still available after the
	 * confirmation dialog is answered.
	 */
	final void sendPbItem(PhoneGroup item) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);  // No connection
			return;
		}
		pendingItem = item;
		DialogHelper dialogHelper = new DialogHelper(context);
		dialogHelper.setListener(new PbGroupConfirmListener(this));
		dialogHelper.showConfirmDialog(item.getName(), 4);
	}

	/**
	 * Returns early on no connection or an empty name. Range and department are written only in
	 * modes 0 and 2, so mode 1 keeps the given group's range and modes 3 and 4 never change it.
	 * Range "1" needs a real department: position -1 (nothing selected) and the blank placeholder
	 * entry are both rejected. The shared flag is always written, as "1" or "0".
	 */
	final void saveGroup() {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);  // No connection
			return;
		}

		String name = nameEdit.getText().toString();
		if("".equals(name)) {
			String fieldName = context.getString(R.string.phonebookgroupinput_group);
			Toast toast=Toast.makeText(context, context.getString(R.string.err_message_empty, fieldName), Toast.LENGTH_LONG);
			toast.show();
			
			return;
		}
		
		pbEntry.setName(name);
		pbEntry.setComment(commentEdit.getText().toString());
		
		if(dialogMode == 0 || dialogMode == 2) {
			String rangeCode = rangeCode(rangeSpinner.getSelectedItemPosition());
			
			int busyoIndex = busyoSpinner.getSelectedItemPosition();
			if("1".equals(rangeCode)) {
				if(busyoIndex == -1 || "".equals(busyoSpinner.getSelectedItem())) {  // no busyo
					Toast toast=Toast.makeText(context, R.string.pb_input_busyo_error, Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				String busyoCode = "";
				// Guards against a spinner position past the end of busyoList, leaving the code
				// empty.
				if(busyoList != null && busyoList.size() > busyoIndex)
					busyoCode = ((FileItem) busyoList.get(busyoIndex)).getCode();
				
				pbEntry.setBusyoCode(busyoCode);
			}

			pbEntry.setRange(rangeCode);
		}
		pbEntry.setShared(sharedCheckBox.isChecked()? "1" : "0");
		
		// Created once and reused for later saves and loads; showChangeResult clears it.
		if(progressDialog == null)
			progressDialog = DialogHelper.createProgressDialog(context);

		new PbGroupSaveThread(this).start();
	}
	
	/**
	 * Read-only mode closes at once. Other modes ask for confirmation only when hasUnsavedChanges
	 * reports edits.
	 */
	final void confirmClose() {
		if (dialogMode == 4) {  // display mode
			dismissDialog();
		} else {
			if (hasUnsavedChanges()) {
				DialogHelper dialogHelper = new DialogHelper(context);
				dialogHelper.setListener(new CloseConfirmListener(this));
				dialogHelper.showDisposeDialog(4);
			} else  // no edit
				dismissDialog();
		}
	}
	
	final void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * After a group save or delete on the server (PbGroupSaveTask, PbGroupRefreshTask): on success
	 * closes the editor and reloads the groups, on failure shows the error.
	 */
	final void showChangeResult() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (pendingState == 401) {
			dismissDialog();
			LoginView.logout(context, 2);
		} else if (pendingState != 0) {
			new DialogHelper(context).showError(pendingState);
		} else {
			dismissDialog();
			getPhonebookGroupList();
		}
	}

	/**
	 * Name and comment are compared in every mode. Range, department and shared state count only
	 * in modes 0 and 2. The department is ignored in trial mode, and the checkbox is ignored when
	 * the range position is 0, where showEditDialog hides it for a personal range.
	 */
	private boolean hasUnsavedChanges() {
		if (!pbEntry.getName().equals(nameEdit.getText().toString()))
			return true;
		if (!pbEntry.getComment().equals(commentEdit.getText().toString()))
			return true;
		if(dialogMode == 0 || dialogMode == 2)
			if (!pbEntry.getRange().equals(rangeCode(rangeSpinner.getSelectedItemPosition()))
					|| !database.isFlagOn(database.getFuncTrial()) && rangeIndex != busyoSpinner.getSelectedItemPosition()
					|| rangeSpinner.getSelectedItemPosition() != 0 && wasShared != sharedCheckBox.isChecked())
				return true;
		return false;
	}

	/**
	 * With the FuncPBookAndGroup flag off, groups are loaded on a background thread. With the flag
	 * on, an empty list is shown instead. pbSearchListener is called right after the load starts,
	 * not when it ends.
	 */
	final void getPhonebookGroupList() {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);  // No connection
			return;
		}

		if(!database.isFlagOn(database.getFuncPBookAndGroup())) {
			if(progressDialog == null)
				progressDialog = DialogHelper.createProgressDialog(context);

			new PbGroupLoadThread(this).start();
		} else {
			pbGroupList = new ArrayList<PhoneGroup>();
			setPbgList(pbGroupList);
		}
		
		if(pbSearchListener != null)
			pbSearchListener.onSearch();
	}

	/**
	 * Locks widgets by mode. Mode 1 locks range and department. Modes 3 and 4 also lock sharing
	 * and delete. Mode 4 locks every field and the save button. In other modes the name is locked
	 * only when the group says so.
	 */
	private void setDialogViewStatus(int mode) {
		if (mode == 1) {
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
		}
		
		if (mode == 3 || mode == 4) {
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
			sharedCheckBox.setEnabled(false);
			deleteButton.setEnabled(false);
		}

		if (mode == 4) {
			nameEdit.setEnabled(false);
			nameEdit.setFocusable(false);
			commentEdit.setEnabled(false);
			commentEdit.setFocusable(false);
			sharedCheckBox.setEnabled(false);
			saveButton.setEnabled(false);
		} else {
			if (pbEntry.isNameLocked()) {
				nameEdit.setEnabled(false);
				nameEdit.setFocusable(false);
			}
		}
	}

	/**
	 * Without a connection, code 8 is reported to dialogResultListener and nothing opens. The
	 * dialog is built only when none exists.
	 */
	public void showEditDialog(int mode, PhoneGroup group) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);  // No connection
			if(dialogResultListener != null)
				dialogResultListener.onDialogResult(8);
			return;
		}
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.phonebookgroupinput, null);
		
		if (dialog == null) {
			String title = context.getString(R.string.group_edit_title);
			if (mode == 3)  // other user's group
				title += " " + context.getString(R.string.input_otheruser) + (group.getOwnerName());
			else if (mode == 4)  // display
				title = context.getString(R.string.input_readonly) + (group.getOwnerName());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.titleicon);
			builder.setTitle(title);
			builder.setView(view);
			builder.setPositiveButton(R.string.btn_com_save, new SaveDialogClickListener(this));
			builder.setNeutralButton(R.string.action_del, new DeleteDialogClickListener(this));
			builder.setNegativeButton(R.string.btn_com_cancel, new CancelDialogClickListener(this));
			// Not cancelable, so Back and outside touches cannot close the form; only its buttons
			// can.
			builder.setCancelable(false);

			dialog = builder.create();
			dialog.show();

			DialogHelper dialogHelper = new DialogHelper(context);
			dialogHelper.setDialogWidth(dialog);

			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		nameEdit = (EditText) view.findViewById(R.id.etName);
		nameEdit.setFocusable(false);
		nameEdit.setOnTouchListener(touchListener);
		commentEdit = (EditText) view.findViewById(R.id.etComment);
		commentEdit.setFocusable(false);
		commentEdit.setOnTouchListener(touchListener);
		rangeSpinner = (Spinner) view.findViewById(R.id.spinnerRange);
		busyoSpinner = (Spinner) view.findViewById(R.id.spinnerBusyo1);
		busyoLabel = (TextView) view.findViewById(R.id.tvBusyo1);
		sharedCheckBox = (CheckBox) view.findViewById(R.id.cbRequestShare1);
		// AlertDialog.getButton returns the buttons only after show(), which is why the dialog is
		// shown before this point.
		saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		deleteButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		
		dialogMode = mode;
		pbEntry = group;
		
		// New groups (modes 0 and 1) hide delete and start with empty fields.
		if (mode == 0 || mode == 1)  // new group
			deleteButton.setVisibility(View.GONE);
		else {
			nameEdit.setText(group.getName());  // name
			commentEdit.setText(group.getComment());
		}
		
		setDialogViewStatus(mode);
		
		sharedCheckBox.setChecked(group.isShared());
		wasShared = group.isShared();
		// Sharing does not apply to personal range "0", so the checkbox is hidden there.
		if("0".equals(group.getRange()))
			sharedCheckBox.setVisibility(View.GONE);
		else
			sharedCheckBox.setVisibility(View.VISIBLE);
		
		populateSpinners();

		// Set listener AFTER setting initial values
		saveButton.setOnClickListener(new SaveButtonClickListener(this));

		// Click listeners set directly on the dialog's buttons replace the builder's handlers, so
		// clicks no longer close the dialog by themselves; closing happens through dismissDialog.
		deleteButton.setOnClickListener(new DeleteButtonClickListener(this));

		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
	}
	
	public List getPbGroupList() {
		return pbGroupList;
	}

	public void setBusyoList(List busyoList) {
		this.busyoList = busyoList;
	}

	public void setOnDialogResultListener(OnDialogResultListener listener) {
		this.dialogResultListener = listener;
	}

	public void setOnPbSearchListener(OnPbSearchListener listener) {
		this.pbSearchListener = listener;
	}

	/**
	 * A null group list or a null department list triggers a reload instead. Section titles and
	 * child lists are built in parallel: with two departments there are four sections, index 0
	 * personal, 1 and 2 the departments in busyoList order, and 3 company-wide. A range "1" group
	 * goes under each department whose code matches, and a group with no matching department or an
	 * unknown range is left out.
	 */
	public void setPbgList(List pbgList) {
		if (pbgList == null || busyoList == null) {
			getPhonebookGroupList();
			return;
		}
		
		List groups = new ArrayList();
		List groupList = new ArrayList();
		groups.add(context.getString(R.string.share_range_personal));
		groupList.add(new ArrayList());
		for (int i = 0; i < busyoList.size(); i++) {
			groups.add(context.getString(R.string.group_name_prefix, ((FileItem) busyoList.get(i)).getName()));
			groupList.add(new ArrayList());
		}
		groups.add(context.getString(R.string.share_range_kigyou));
		groupList.add(new ArrayList());

		for (int j = 0; j < pbgList.size(); j++) {
			PhoneGroup pbGroup = (PhoneGroup) pbgList.get(j);
			if ("0".equals(pbGroup.getRange()))
				((List) groupList.get(0)).add(pbGroup);
			else if ("1".equals(pbGroup.getRange())) {
				for (int k = 0; k < busyoList.size(); k++) {
					if (pbGroup.getBusyoCode().equals(((FileItem) busyoList.get(k)).getCode())) {
						((List) groupList.get(k + 1)).add(pbGroup);
						continue;
					}
				}
			} else if ("2".equals(pbGroup.getRange())){
				((List) groupList.get(groupList.size() - 1)).add(pbGroup);
			}
		}

		// The adapter and click listeners are set up once; later calls only swap the data and
		// refresh.
		if (getAdapter() == null || listAdapter == null) {
			listAdapter = new PbGroupListAdapter(this, context, groups, groupList);
			setOnChildClickListener(new PbGroupChildClickListener(this));
			
			listAdapter.setItemListener(new PbGroupItemListener(this));
			setAdapter(listAdapter);
		} else {
			listAdapter.setData(groups, groupList);
			listAdapter.notifyDataSetChanged();
		}
	}
}
