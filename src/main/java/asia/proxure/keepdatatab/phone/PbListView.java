/*
 * Shows the phone book as a list and drives a single edit dialog for one entry at a time.
 * setPbList fills the adapter, while getPhonebookList either starts a background load or shows an
 * empty list, depending on a stored flag; buildDetailItems makes menu items for call, mail, map,
 * homepage, edit and delete. showEditDialog must run before save, close or hasChanges, because it
 * stores editMode and entry and binds the field views they read. Saving and photo loading run on
 * started threads behind progressDialog; showChangeResult then reads loadCount to close the editor
 * and reload, or to show the error.
 */
package asia.proxure.keepdatatab.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import asia.proxure.custom.MyEditText;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.calendar.ScheduleListController;
import asia.proxure.keepdatatab.util.Base64Encoder;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.PhoneBookEntry;
import asia.proxure.net.PhoneGroup;

import jp.co.nsw.appnowtab.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PbListView extends ListView {
	PrefStore dbHelper = null;
	Context context = null;
	
	List pbList = null;				//電話帳リスト
	List groupList = null;			//グループリスト
	
	PbListAdapter listAdapter = null;
	
	ProgressDialog progressDialog = null;
	/**
	 * Bound to the thread that constructs the view; JavaScriptInterface posts its JsRunnable
	 * through it.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Outcome code read by showChangeResult: 0 closes the editor and reloads, 401 logs out, any
	 * other value is passed to DialogHelper.showError.
	 */
	int loadCount = 0;
	
	private PbSearchListener searchListener = null;	
	
	final Runnable photoLoadTask = new LoadPhotoTask(this);
	
	AlertDialog editDialog = null;
	/**
	 * Only modes 0 and 2 write the group in save, and only mode 2 writes the share range and
	 * busyo.
	 */
	int editMode = 0;						//0:新規登録,2:編集,3:他ユーザ,4:参照
	
	List busyoList = null;
	
	/**
	 * Groups backing groupSpinner's positions; fillGroupSpinner replaces it and save indexes it by
	 * the spinner position.
	 */
	List groupChoices = null;
	
	/**
	 * Bitmap shown in photoView; save encodes it as Base64 PNG, and dismissEditor recycles it and
	 * sets it to null.
	 */
	Bitmap photo = null;
	private ImageView photoView = null;
	
	/**
	 * Forces hasChanges to report an edit even when no text differs; showEditDialog resets it to
	 * false.
	 */
	boolean changed = false;
	/**
	 * Compared with groupSpinner's position by hasChanges in modes 0 and 2; showEditDialog resets
	 * it to -1.
	 */
	int savedGroupPos = -1;
	/**
	 * busyoSpinner position recorded by setSpinnerShareRange so hasChanges can detect a new busyo
	 * choice.
	 */
	int savedBusyoPos = 0;
	/**
	 * Share-check state when the editor opened, compared by hasChanges.
	 */
	private boolean savedShared = true;
	
	final Runnable photoSaveTask = new SavePhotoTask(this);
	final Runnable refreshTask = new RefreshTask(this);
	
	/**
	 * Entry awaiting delete confirmation; set by confirmDelete before the dialog is shown.
	 */
	PhoneBookEntry pendingEntry = null;
	final Runnable reloadTask = new ReloadTask(this);
		
	//電話画面
	Spinner groupSpinner;
	PhoneBookEntry entry;
	CheckBox shareCheck;
	
	private Button saveButton;
	private Button deleteButton;
	private Button cancelButton;
	
	private MyEditText lastNameEdit;
	private MyEditText firstNameEdit;
	private MyEditText readingEdit;
	private MyEditText number1Edit;
	private MyEditText number2Edit;
	private MyEditText number3Edit;
	private MyEditText mail1Edit;
	private MyEditText mail2Edit;
	private MyEditText mail3Edit;
	private MyEditText zipEdit;
	private MyEditText addressEdit;
	private MyEditText companyEdit;
	private MyEditText organizeEdit;
	private MyEditText positionEdit;
	private MyEditText urlEdit;
	private MyEditText memoEdit;
    
	private Spinner rangeSpinner;
	Spinner busyoSpinner;
	
	public PbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.dbHelper = new PrefStore(context);
		this.setItemsCanFocus(true);
	}
	
    /**
     * Collects phone numbers, not names: appends each non-empty number in order 1, 2, 3 to list
     * and returns how many were added, 0 to 3. An entry with only number2 set adds one item and
     * returns 1.
     */
    private int addNames(PhoneBookEntry entry, List list) {
		int count = 0;
		
		if (!entry.getNumber1().equals("")) {
			list.add(entry.getNumber1());
			count++;
		}
		
		if (!entry.getNumber2().equals("")) {
			list.add(entry.getNumber2());
			count++;
		}
		
		if (!entry.getNumber3().equals("")) {
			list.add(entry.getNumber3());
			count++;
		}
    	
    	return count;
    }
    
    /**
     * Fills groupSpinner with the group names plus one trailing slot and returns the chosen
     * position. With autoSelect, the last group whose id is absent from the previous groupChoices
     * wins, so old ids A, B and new A, B, C select 2; this needs groupChoices to be non-null.
     * Otherwise an entry with an empty group id selects the default group, and any other entry
     * selects the group with its id, staying 0 if none match.
     */
    final int fillGroupSpinner(List groups, boolean autoSelect) {
		int size = groups.size();
		int selection = 0;
		
		String[] groupNames = new String[size + 1];
		
		for (int i = 0; i < size; i++) {
			PhoneGroup group = (PhoneGroup)groups.get(i);
			
			groupNames[i] = group.getName();
			
			//Spinnerの選択位置をセット
			if (autoSelect) {
				//新規グループが選択されている場合
				
				boolean newGroup = true;
				
				//入力前のグループは新規作成グループではない
				for (int j = 0; j < this.groupChoices.size(); j++) {
					if (group.getId().equals(((PhoneGroup)groupChoices.get(j)).getId())) {
						newGroup = false;
					}
				}
								
				if (newGroup) {
					selection = i;
				}
			}
			else {
				if ("".equals(entry.getGroupId())) {
					//自分の連絡先の場合自分のグループをSpinnerの選択に設定
					if (group.isDefault()) {
						selection = i;
					}
				}
				else if (group.getId().equals(entry.getGroupId())) {
					selection = i;
				}
			}
		}
		
		// The trailing slot is blank for no groups, else the create-group label; it has no
		// counterpart in groupChoices, so save leaves the group id unchanged when it is chosen.
		if (size == 0) {
			groupNames[size] = "";
		}
		else {
			groupNames[size] = context.getString(R.string.create_group_from_pb);
		}
		
		
		// Replaced only after the loop, which compared against the previous choices.
		this.groupChoices = groups;
		
		ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, groupNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(adapter);
		groupSpinner.setSelection(selection);
		groupSpinner.setOnItemSelectedListener(new GroupSelectListener(this));
		
    	return selection;
    }
    
    /**
     * Converts a rangeSpinner position to a share range code. In trial mode the spinner lists only
     * codes 0 and 2, so position 1 maps to "2"; otherwise the position itself is the code, as in 1
     * to "1".
     */
    final String rangeValue(int position) {
    	String value = String.valueOf(position);
    	
    	if (dbHelper.isFlagOn(dbHelper.getFuncTrial())) {
    		if (position == 1) {
    			value = "2";
    		}
    	}
    	
    	return value;
    }
    
    /**
     * Builds the detail menu for an entry as ListItems whose type selects the action: 30 call, 12
     * mail, 31 map, 32 homepage, 5 edit or display, 7 delete. Call needs at least one number and
     * AppSettings.isUnsupported(); map needs an address and AppSettings.isExternal().
     */
    final List buildDetailItems(PhoneBookEntry entry) {
    	List list = new ArrayList();
    	
    	// Throwaway lists are passed only to get the counts.
    	if (addNames(entry, new ArrayList()) > 0) {
    		if (AppSettings.isUnsupported()) {
    			ListItem item = new ListItem();
    			item.setType(30);
    			item.setTitle(ResourceLookup.getCallMenuText(context));
    			list.add(item);
    		}
    	}
    	
    	if (this.addAddressParts(entry, new ArrayList()) > 0) {
    		ListItem item = new ListItem();
    		item.setType(12);
    		item.setTitle(ResourceLookup.getMailMenuText(context, true));
    		list.add(item);
    	}
    	
    	if (!"".equals(entry.getAddress())) {
    		if (AppSettings.isExternal()) {
	    		ListItem item = new ListItem();
	    		item.setType(31);
	    		item.setTitle(ResourceLookup.getMapMenuText(context));
	    		list.add(item);
    		}
    	}
    	
    	if (!"".equals(entry.getUrl())) {
    		ListItem item = new ListItem();
    		item.setType(32);
    		item.setTitle(ResourceLookup.getHomepageMenuText(context));
    		list.add(item);
    	}
    	
    	// Other users' entries get edit and delete; own entries get one type 5 item titled edit
    	// when shared and display when not.
    	if (entry.isOtherUser()) {
    		ListItem item = new ListItem();
    		item.setType(5);
    		item.setTitle(ResourceLookup.getEditMenuText(context, false));
    		list.add(item);
    		
    		item = new ListItem();
    		item.setType(7);
    		item.setTitle(ResourceLookup.getDeleteActionText(context));
    		list.add(item);
    	}
    	else {
	    	ListItem item = new ListItem();
	    	item.setType(5);
	    	
			if (entry.isShared()) {
				item.setTitle(ResourceLookup.getEditMenuText(context, false));
			}
			else {
				item.setTitle(ResourceLookup.getDisplayMenuText(context, false));
			}
			
			list.add(item);
    	}
    	
    	return list;
    }
    
    /**
     * Returns the groups from groupList whose category equals the argument, in list order;
     * groupList must be set, and an unmatched category gives an empty list.
     */
    final List filterGroupsByCategory(String category, List items) {
    	List list = new ArrayList();
    	
    	for (int i = 0; i < groupList.size(); i++) {
    		PhoneGroup item = (PhoneGroup)groupList.get(i);
    		
    		if (category.equals(item.getCategory())) {
    			list.add(item);
    		}
    	}
    	
		return list;
	}
    
    /**
     * Returns the groups from items whose sub-category equals the argument, preserving order;
     * empty when none match.
     */
    final List filterGroupsBySubCategory(String subCategory, List items) {
    	List list = new ArrayList();
    	
    	for (int i = 0; i < items.size(); i++) {
    		PhoneGroup item = (PhoneGroup)items.get(i);
    		
    		if (subCategory.equals(item.getSubCategory())) {
    			list.add(item);
    		}
    	}
    	
		return list;
	}
    
    //------------------------------------------------------------------------------------------
    
    final void loadPhoto() {
    	try {
			// Same file name that dismissEditor deletes when the editor closes.
			String path = context.getFilesDir().getPath() + "/" + "pbImage.png";
			
			photo = PbImageActivity.decodeScaledBitmap(path, photoView.getWidth(), photoView.getHeight());
		}
		catch (Exception e) {
		}
		
		if (photo == null) {
			photo = BitmapFactory.decodeResource(getResources(), R.drawable.pb_cardimage);
		}
		
		photoView.setImageBitmap(photo);
    }
    
	/**
	 * Finds and fills every field of the inflated editor from entry in the current editMode, so
	 * showEditDialog sets editMode, entry and the three dialog buttons first; setButtonEnable at
	 * the end needs the spinners, share check and buttons assigned.
	 */
	private void bindFields(View view) {
    	//写真
    	photoView = (ImageView)view.findViewById(R.id.ivPhoneBookPhoto);
    	
    	//登録内容
    	lastNameEdit = (MyEditText)view.findViewById(R.id.myLastName);
    	lastNameEdit.bind(editMode, R.string.phonebookinput_lastname, entry.getLastName(), InputType.TYPE_CLASS_TEXT, 30, true);
    	
    	firstNameEdit = (MyEditText)view.findViewById(R.id.myFirstName);
    	firstNameEdit.bind(editMode, R.string.phonebookinput_firstname, entry.getFirstName(), InputType.TYPE_CLASS_TEXT, 30, true);
    	
    	readingEdit = (MyEditText)view.findViewById(R.id.myReading);
    	readingEdit.bind(editMode, R.string.phonebookinput_read, entry.getReading(), InputType.TYPE_CLASS_TEXT, 100, true);
    	
    	number1Edit = (MyEditText)view.findViewById(R.id.myNumber1);
    	number1Edit.bind(editMode, R.string.phonebookinput_number1, entry.getNumber1(), InputType.TYPE_CLASS_PHONE, 30, true);
    	
    	number2Edit = (MyEditText)view.findViewById(R.id.myNumber2);
    	number2Edit.bind(editMode, R.string.phonebookinput_number2, entry.getNumber2(), InputType.TYPE_CLASS_PHONE, 30, true);
    	
    	number3Edit = (MyEditText)view.findViewById(R.id.myNumber3);
    	number3Edit.bind(editMode, R.string.phonebookinput_number3, entry.getNumber3(), InputType.TYPE_CLASS_PHONE, 30, true);
    	
    	mail1Edit = (MyEditText)view.findViewById(R.id.myMail1);
    	mail1Edit.bind(editMode, R.string.phonebookinput_mail1, entry.getMail1(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 100, false);
    	
    	mail2Edit = (MyEditText)view.findViewById(R.id.myMail2);
    	mail2Edit.bind(editMode, R.string.phonebookinput_mail2, entry.getMail2(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 100, false);
    	
    	mail3Edit = (MyEditText)view.findViewById(R.id.myMail3);
    	mail3Edit.bind(editMode, R.string.phonebookinput_mail3, entry.getMail3(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 100, false);
    	
    	zipEdit = (MyEditText)view.findViewById(R.id.myZip);
    	zipEdit.bind(editMode, R.string.phonebookinput_zip, entry.getZip(), InputType.TYPE_CLASS_TEXT, 9, true);
    	
    	addressEdit = (MyEditText)view.findViewById(R.id.myAddress);
    	addressEdit.bind(editMode, R.string.phonebookinput_address, entry.getAddress(), InputType.TYPE_CLASS_TEXT, 1000, false);
    	
    	companyEdit = (MyEditText)view.findViewById(R.id.myCompany);
    	companyEdit.bind(editMode, R.string.phonebookinput_company, entry.getCompany(), InputType.TYPE_CLASS_TEXT, 64, false);
    	
    	organizeEdit = (MyEditText)view.findViewById(R.id.myOrganize);
    	organizeEdit.bind(editMode, R.string.phonebookinput_organize, entry.getOrganize(), InputType.TYPE_CLASS_TEXT, 64, false);
    	
    	positionEdit = (MyEditText)view.findViewById(R.id.myPosition);
    	positionEdit.bind(editMode, R.string.phonebookinput_position, entry.getPosition(), InputType.TYPE_CLASS_TEXT, 64, false);
    	
    	urlEdit = (MyEditText)view.findViewById(R.id.myUrl);
    	urlEdit.bind(editMode, R.string.phonebookinput_url, entry.getUrl(), InputType.TYPE_TEXT_VARIATION_URI, 1000, false);
    	
    	memoEdit = (MyEditText)view.findViewById(R.id.myMemo);
    	memoEdit.bind(editMode, R.string.phonebookinput_memo, entry.getMemo(), InputType.TYPE_CLASS_TEXT, 1000, false);
    	
        groupSpinner = (Spinner)view.findViewById(R.id.spinnerGroup);
        rangeSpinner = (Spinner)view.findViewById(R.id.spinnerRange);
        busyoSpinner = (Spinner)view.findViewById(R.id.spinnerBusyo1);
        shareCheck = (CheckBox)view.findViewById(R.id.ckpbshare);
        
        LinearLayout groupLayout = (LinearLayout)view.findViewById(R.id.llpbGroup);
        
        // The group row is hidden unless AppSettings.isNonCtcSession() is true.
        if (!AppSettings.isNonCtcSession()) {
        	groupLayout.setVisibility(View.GONE);
        }
        
        setButtonEnable(editMode);
    }
	
    /**
     * Same pattern as addNames for the three mail addresses: appends the non-empty ones in order
     * and returns the count.
     */
    private int addAddressParts(PhoneBookEntry entry, List list) {
		int count = 0;
		
		if (!entry.getMail1().equals("")) {
			list.add(entry.getMail1());
			count++;
		}
		
		if (!entry.getMail2().equals("")) {
			list.add(entry.getMail2());
			count++;
		}
		
		if (!entry.getMail3().equals("")) {
			list.add(entry.getMail3());
			count++;
		}
		
		return count;
    }
    
	/**
	 * Copies the editor fields into entry, validates, encodes the photo and starts SaveTask. It
	 * returns early with entry untouched when offline or when both names are empty; a busyo error
	 * in mode 2 returns after entry's text fields have already been overwritten.
	 */
	final void save() {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
			return;
		}
		
		String lastName = this.lastNameEdit.getEditText();
    	String firstName = this.firstNameEdit.getEditText();
		
		if ("".equals(lastName) && "".equals(firstName)) {
			Toast.makeText(context, R.string.pb_name_error, Toast.LENGTH_LONG).show();
			
			return;
		}
		
		this.entry.setLastName(lastName);
		this.entry.setFirstName(firstName);
		
		this.entry.setReading(this.readingEdit.getEditText());
		this.entry.setNumber1(this.number1Edit.getEditText());
		this.entry.setNumber2(this.number2Edit.getEditText());
		this.entry.setNumber3(this.number3Edit.getEditText());
		this.entry.setMail1(this.mail1Edit.getEditText());
		this.entry.setMail2(this.mail2Edit.getEditText());
		this.entry.setMail3(this.mail3Edit.getEditText());
		this.entry.setZip(this.zipEdit.getEditText());
		this.entry.setAddress(this.addressEdit.getEditText());
		this.entry.setCompany(this.companyEdit.getEditText());
		this.entry.setOrganize(this.organizeEdit.getEditText());
		this.entry.setPosition(this.positionEdit.getEditText());
		this.entry.setUrl(this.urlEdit.getEditText());
		this.entry.setMemo(this.memoEdit.getEditText());
		
		if (this.editMode == 0 || this.editMode == 2) {
			int posGroup = this.groupSpinner.getSelectedItemPosition();
			
			// Skips the trailing create-group slot and a position of -1, leaving the group id as
			// it was.
			if (posGroup >= 0 && groupChoices.size() > posGroup) {
				this.entry.setGroupId(((PhoneGroup)groupChoices.get(posGroup)).getId());
			}
		}
		
		if (this.editMode == 2) {
			String shareRange = this.rangeValue(this.rangeSpinner.getSelectedItemPosition());
			
			//業務範囲自動指定の時部署選択チェック
			if ("1".equals(shareRange)) {
				int posBusyo = this.busyoSpinner.getSelectedItemPosition();
				
				// Position -1 means nothing selected; the single "" item appears when busyoList is
				// empty, and both block the save.
				if (posBusyo == -1 || "".equals(this.busyoSpinner.getSelectedItem())) {
					Toast.makeText(context, R.string.pb_input_busyo_error, Toast.LENGTH_LONG).show();
					
					return;
				}
				
				String busyoId = "";
				
				// If busyoList is null or shorter than the position, the busyo id is saved as
				// empty.
				if (busyoList != null && busyoList.size() > posBusyo) {
					busyoId = ((FileItem)busyoList.get(posBusyo)).getId();
				}
				
				this.entry.setBusyoId(busyoId);
			}
			
			this.entry.setShareRange(shareRange);
		}
		
		// The shared flag is written in every mode, as "1" or "0".
		this.entry.setShared(this.shareCheck.isChecked() ? "1" : "0");
		
		if (this.photo != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				// PNG is lossless, so the quality value 100 has no effect; a failed encode is
				// printed and the previous photo value stays in entry.
				this.photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				String dataString = String.valueOf(Base64Encoder.encode(out.toByteArray()));
				
				this.entry.setPhoto(dataString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// No bitmap clears the stored photo.
			this.entry.setPhoto("");
		}
		
		// Created once and reused; showChangeResult dismisses it and sets it back to null.
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(context);
		}
		
		new SaveTask(this).start();
	}
	
	/**
	 * Reloads a ScheduleListController and hands it a CalendarCallback carrying the mode and
	 * entry; showShareRange sends every non-zero mode here.
	 */
	private void openCalendar(int editMode, PhoneBookEntry entry) {
		ScheduleListController controller = new ScheduleListController(context);
		controller.reload();
    	controller.setListener(new CalendarCallback(this, editMode, entry));
	}
	
	/**
	 * Lists the entry's non-empty phone numbers; PhoneItemClickListener receives the same list, so
	 * a clicked index maps straight to its number. The negative button has no listener and only
	 * closes the dialog.
	 */
	final void showItemMenu(final PhoneBookEntry entry) {
		List numbers = new ArrayList();
		
		addNames(entry, numbers);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		
		builder.setTitle(entry.getDisplayName());
		
		String[] items = new String[numbers.size()];
		
		for (int i = 0; i < numbers.size(); i++) {
			items[i] = (String)numbers.get(i);
		}
		
		builder.setItems(items, new PhoneItemClickListener(this, entry, numbers));
		builder.setNegativeButton(ResourceLookup.getDeleteButtonId(), null);
		builder.create().show();
	}
	
	/**
	 * Mode 4 is read-only and closes at once; other modes ask to discard through a dispose dialog
	 * when hasChanges finds edits, and close directly otherwise.
	 */
	final void close() {
		if (this.editMode == 4) {
			dismissEditor();
		}
		else {
			//編集する可能性がある場合登録確認を行う
			if (hasChanges()) {
				DialogHelper helper = new DialogHelper(context);
				helper.setListener(new ConnectionCallback(this));
				helper.showDisposeDialog(3);
			}
			else {
				//編集画面を閉じる
				dismissEditor();
			}
		}
	}
	
	/**
	 * Builds the editor dialog on first use, then rebinds it to this mode and entry. The three
	 * buttons are fetched after the dialog has been shown, when getButton can return them.
	 */
	final void showEditDialog(int editMode, PhoneBookEntry entry) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.phonebookinput, null);
    	
    	if (this.editDialog == null) {
			String title = context.getString(R.string.phonebookinput_title);
			
			// Mode 3 appends the other-user label and owner name to the title; mode 4 replaces it
			// with the read-only label and owner name.
			if (editMode == 3) {
				title += " " + context.getString(R.string.input_otheruser) + entry.getOwnerName();
			}
			else if (editMode == 4) {
				title = context.getString(R.string.input_readonly) + entry.getOwnerName();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			
	    	builder.setIcon(R.drawable.titleicon);
	    	builder.setTitle(title);
	    	builder.setView(view);
	    	builder.setPositiveButton(R.string.btn_com_save, new SaveClickListener(this));
	    	builder.setNeutralButton(R.string.action_del, new DeleteClickListener(this));
	    	builder.setNegativeButton(R.string.btn_com_cancel, new CancelClickListener(this));
	    	builder.setCancelable(false);
	    	
	    	editDialog = builder.create();
	    	editDialog.show();
	    	
	    	new DialogHelper(this.context).setDialogWidth(editDialog);
	    	editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
    	
    	// Stored before bindFields, which reads both.
    	this.editMode = editMode;
    	this.entry = entry;
    	
    	saveButton = editDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    	deleteButton = editDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    	cancelButton = editDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    	
    	this.bindFields(view);
    	
    	this.savedGroupPos = -1;
    	
    	this.setSpinnerShareRange(view);
    	
    	//共有設定
    	shareCheck.setChecked(this.entry.isShared());
        
        savedShared = entry.isShared();
        
		// Share range "0" hides the share check; any other value shows it.
		if ("0".equals(entry.getShareRange())) {
			this.shareCheck.setVisibility(View.GONE);
		}
		else {
			this.shareCheck.setVisibility(View.VISIBLE);
		}
        
    	// Listeners set directly on the shown dialog's buttons replace the builder's handlers and
    	// stop the automatic dismiss, so the editor stays open until dismissEditor runs.
    	this.saveButton.setOnClickListener(new OnModeChangeListener(this));
    	this.deleteButton.setOnClickListener(new DeleteButtonListener(this));
    	this.cancelButton.setOnClickListener(new CancelButtonListener(this));
    	
    	this.photoView.setOnClickListener(new PhotoClickListener(this));
    	
    	// The image picker callback stays registered until dismissEditor clears it.
    	PbImageActivity.setImageCallback(new PhotoSelectCallback(this));
    	
    	this.changed = false;
    	
    	// Existing entries load their photo on PhotoTask behind the progress dialog; a new entry
    	// in mode 0 starts with the default card image.
    	if (this.editMode != 0) {
        	if (progressDialog == null) {
    			progressDialog = DialogHelper.createProgressDialog(context);
    		}
        	
    		new PhotoTask(this).start();
    	}
    	else {
    		photo = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_cardimage);
    		
    		photoView.setImageBitmap(photo);
    	}
	}
	
	/**
	 * Chooses the mode before showShareRange: 4 by default, and with the PBookAndGroup flag off, 2
	 * for another user's entry, 3 for a shared one, 4 otherwise. The mode is never 0 here, so when
	 * online showShareRange always goes on to openCalendar.
	 */
	final void showShareMenu(PhoneBookEntry entry) {
		int editMode = 4;
		
		if (!dbHelper.isFlagOn(dbHelper.getFuncPBookAndGroup())) {
			//共有範囲仕様
			if (entry.isOtherUser()) {
				editMode = 2;
			}
			else if (entry.isShared()) {
				editMode = 3;
			}
			else {
				editMode = 4;
			}
		}
		
		this.showShareRange(editMode, entry);
	}
	
	/**
	 * Deletes the temporary image, unregisters the picker callback, dismisses the dialog and
	 * recycles the bitmap; the null checks let it run again after the editor is already closed.
	 */
	final void dismissEditor() {
		this.context.deleteFile("pbImage.png");
		
		PbImageActivity.setImageCallback(null);
		
		if (this.editDialog != null) {
			this.editDialog.dismiss();
			this.editDialog = null;
		}
		
		if (this.photo != null) {
			this.photo.recycle();
			this.photo = null;
		}
	}
	
	/**
	 * After a save or a delete on the server (SavePhotoTask, ReloadTask): on success closes the
	 * editor and reloads the phone book; on failure shows the error and keeps the editor open.
	 */
	final void showChangeResult() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// 401 closes the editor and calls LoginView.logout instead of showing an error.
		if (loadCount == 401) {
			dismissEditor();
			LoginView.logout(context, 2);
		} else if (loadCount != 0) {
			new DialogHelper(context).showError(loadCount);
		} else {
			dismissEditor();
			getPhonebookList();
		}
	}
	
	/**
	 * Offline shows the network error; an entry with no mail addresses shows nothing.
	 * ItemMenuListener gets the same list as the dialog items, so indexes line up.
	 */
	final void showAddressMenu(final PhoneBookEntry entry) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
			
			return;
		}
		
		List mails = new ArrayList();
		
		if ((this.addAddressParts(entry, mails)) > 0) {
			String[] items = new String[mails.size()];
			
			for (int i = 0; i < mails.size(); i++) {
				items[i] = (String)mails.get(i);
			}
			
			new AlertDialog.Builder(context).setTitle(entry.getDisplayName()).setItems(items, new ItemMenuListener(this, mails)).show();
		}
	}
	
	/**
	 * pendingEntry keeps the target for DeleteCallback while the confirmation is open.
	 */
	final void confirmDelete(PhoneBookEntry entry) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
			
			return;
		}
		
		pendingEntry = entry;
		
		DialogHelper helper = new DialogHelper(context);
		helper.setListener(new DeleteCallback(this));
		helper.showConfirmDialog(pendingEntry.getDisplayName(), 3);
	}
	
	/**
	 * Reports true when changed is set or any text field differs from entry. Modes 0 and 2 also
	 * compare the group position with savedGroupPos. Mode 2 compares the range code, the busyo
	 * position only outside trial mode, and the share check only when the range position is not 0;
	 * mode 0 compares the share check directly. Modes 3 and 4 check only the text fields and
	 * changed.
	 */
	private boolean hasChanges() {
		if (this.changed ||
			!this.entry.getLastName().equals(this.lastNameEdit.getEditText()) ||
			!this.entry.getFirstName().equals(this.firstNameEdit.getEditText()) ||
			!this.entry.getReading().equals(this.readingEdit.getEditText()) ||
			!this.entry.getNumber1().equals(this.number1Edit.getEditText()) ||
			!this.entry.getNumber2().equals(this.number2Edit.getEditText()) ||
			!this.entry.getNumber3().equals(this.number3Edit.getEditText()) ||
			!this.entry.getMail1().equals(this.mail1Edit.getEditText()) ||
			!this.entry.getMail2().equals(this.mail2Edit.getEditText()) ||
			!this.entry.getMail3().equals(this.mail3Edit.getEditText()) ||
			!this.entry.getZip().equals(this.zipEdit.getEditText()) ||
			!this.entry.getAddress().equals(this.addressEdit.getEditText()) ||
			!this.entry.getCompany().equals(this.companyEdit.getEditText()) ||
			!this.entry.getOrganize().equals(this.organizeEdit.getEditText()) ||
			!this.entry.getPosition().equals(this.positionEdit.getEditText()) ||
			!this.entry.getUrl().equals(this.urlEdit.getEditText()) ||
			!this.entry.getMemo().equals(this.memoEdit.getEditText())
		) {
			return true;
		}
		
		//グループ共有の場合
		
		if (editMode == 0 || editMode == 2) {
			if (savedGroupPos != this.groupSpinner.getSelectedItemPosition()) {
				return true;
			}
			
			if (editMode == 2) {
				// The busyo test reads as not-trial and busyo moved, since && binds tighter than
				// ||.
				if (!this.entry.getShareRange().equals(this.rangeValue(this.rangeSpinner.getSelectedItemPosition())) ||
					!dbHelper.isFlagOn(dbHelper.getFuncTrial()) && this.savedBusyoPos != this.busyoSpinner.getSelectedItemPosition() ||
					(rangeSpinner.getSelectedItemPosition() != 0 && this.savedShared != this.shareCheck.isChecked())
				) {
					return true;
				}
			}
			else if (this.savedShared != this.shareCheck.isChecked()) {
				return true;
			}
		}
		
		return false;
	}
	
    /**
     * With the PBookAndGroup flag off, starts OkClickListener behind the progress dialog; with it
     * on, shows empty group and phone lists. The search listener's onRefresh runs right after,
     * without waiting for the started thread.
     */
    final void getPhonebookList() {
    	if (!DialogHelper.isNetworkConnected(context)) {
    		DialogHelper.showNetworkError(context);
    		
    		return;
    	}
    	
    	if (!dbHelper.isFlagOn(dbHelper.getFuncPBookAndGroup())) {
    		if (progressDialog == null) {
    			progressDialog = DialogHelper.createProgressDialog(context);
    		}
    		
    		new OkClickListener(this).start();
    	}
    	else {
    		//グループのサービスを使用しないので空リストを表示
    		groupList = new ArrayList();
    		pbList = new ArrayList();
    		
    		//空の電話帳リストを表示する
    		setPbList(pbList);
    	}
    	
    	if (this.searchListener != null) {
    		this.searchListener.onRefresh();
    	}
    }
    
    /**
     * Mode 0 locks range and busyo and hides delete; modes 3 and 4 lock group, range, busyo, share
     * and delete; mode 4 also disables save. Mode 2 leaves everything enabled.
     */
    private void setButtonEnable(int editMode) {
    	if (editMode == 0) {
			//新規作成の場合

    		//範囲指定をしない
    		this.rangeSpinner.setEnabled(false);
			
			//部署選択をしない
    		this.busyoSpinner.setEnabled(false);
			
    		this.deleteButton.setVisibility(View.GONE);
		}
    	
    	if (editMode == 3 || editMode == 4) {
    		//他ユーザの連絡先または参照のみの場合
    		
    		this.groupSpinner.setEnabled(false);
    		this.rangeSpinner.setEnabled(false);
    		this.busyoSpinner.setEnabled(false);
    		this.shareCheck.setEnabled(false);
    		this.deleteButton.setEnabled(false);
    	}
    	
    	if (editMode == 4) {
    		//保存ができない
    		this.saveButton.setEnabled(false);
		}
    }
    
    /**
     * Fills rangeSpinner from entry's share range, which must parse as an integer, and
     * busyoSpinner from busyoList. Trial mode lists codes 0 and 2 only, so a stored "2" selects
     * position 1, the reverse of rangeValue.
     */
    private void setSpinnerShareRange(View view) {
    	LinearLayout busyoLayout = (LinearLayout)view.findViewById(R.id.llBusyo);
		
		// The busyo row is only made visible here, for range "1"; this method never hides it.
		if ("1".equals(entry.getShareRange())) {
			busyoLayout.setVisibility(View.VISIBLE);
		}
    	
    	int atShareRangeSelection = Integer.valueOf(entry.getShareRange());
		String[] atSharegentArray = null;
		
		if (dbHelper.isFlagOn(dbHelper.getFuncTrial())) {
			atSharegentArray = new String[]{
				ResourceLookup.getShareRangeText(this.context, "0"),
				ResourceLookup.getShareRangeText(this.context, "2"),
			};
			
			if (atShareRangeSelection == 2) {
				atShareRangeSelection = 1;
			}
		}
		else {
			atSharegentArray = new String[]{
				ResourceLookup.getShareRangeText(this.context, "0"),
				ResourceLookup.getShareRangeText(this.context, "1"),
				ResourceLookup.getShareRangeText(this.context, "2"),
			};
		}
		
		ArrayAdapter atShareRangeAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, atSharegentArray);

		atShareRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(atShareRangeAdapter);
		rangeSpinner.setSelection(atShareRangeSelection);
		rangeSpinner.setOnItemSelectedListener(new RangeSelectListener(this, busyoLayout));
		
		// A null busyoList leaves busyoSpinner and savedBusyoPos as they were; an empty list gives
		// one blank item, which save rejects for range "1".
		if (this.busyoList != null) {
			int size = this.busyoList.size();
			int busyoSelIndex = 0;
			String[] busyoArray = null;

			if (size == 0) {
				busyoArray = new String[]{""};
			}
			else {
				busyoArray = new String[size];
				
				for (int i = 0; i < size; i++) {
					busyoArray[i] = ((FileItem)this.busyoList.get(i)).getName();
					
					// A matching busyo id picks the position; none matching keeps 0.
					if (((FileItem)this.busyoList.get(i)).getId().equals(entry.getBusyoId())) {
						busyoSelIndex = i;
					}
				}
			}
			
			ArrayAdapter busyoAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, busyoArray);

			busyoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			busyoSpinner.setAdapter(busyoAdapter);
			busyoSpinner.setSelection(busyoSelIndex);
			this.savedBusyoPos = busyoSelIndex;
			busyoSpinner.setOnItemSelectedListener(new BusyoSelectListener(this));
		}
    }
    
    /**
     * Loads the bundled address.html in a WebView that is not added to any layout here, with
     * JavaScript on and a JavaScriptInterface for entry's address exposed as the "android" object.
     */
    final void setupWebView(PhoneBookEntry entry) {
    	if (!DialogHelper.isNetworkConnected(context)) {
    		DialogHelper.showNetworkError(context);
    		
    		return;
    	}
    	
    	WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JavaScriptInterface(this, entry.getAddress()), "android");
		webView.loadUrl("file:///android_asset/address.html");
    }
    
    //------------------------------------------------------------------------------------------
    
    public void showShareRange(int editMode, PhoneBookEntry entry) {
    	if (!DialogHelper.isNetworkConnected(context)) {
    		DialogHelper.showNetworkError(context);
    		
    		return;
    	}
    	
    	if (editMode != 0) {
    		this.openCalendar(editMode, entry);
    	}
    	else {
    		String[] stringArray = null;
    		
    		if (dbHelper.isFlagOn(dbHelper.getFuncTrial())) {
				stringArray = new String[] {
					this.context.getString(R.string.share_range_personal),
					this.context.getString(R.string.share_range_kigyou),
				};
    		}
    		else {
    			stringArray = new String[] {
    				this.context.getString(R.string.share_range_personal),
    				this.context.getString(R.string.select_busyo_and_below),
    				this.context.getString(R.string.share_range_kigyou),
    			};
    		}
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    		
    		builder.setTitle(R.string.select_share_range_title);
    		builder.setSingleChoiceItems(stringArray, Integer.valueOf(entry.getShareRange()), new ShareRangeListener(this, entry, editMode));
    		builder.create().show();
    	}
    }
    
    public List getPbList() {
    	return this.pbList;
    }
    
    public void setOnPbSearchListener(PbSearchListener listener) {
    	this.searchListener = listener;
    }
    
    public void setPbGroupList(List items) {
    	this.groupList = items;
    }
    
    /**
     * A null list, or a one-item list whose entry has non-zero status, is not shown and starts
     * getPhonebookList instead. Otherwise the adapter, item click listener and search callback are
     * set up once, and later calls swap the items and notify.
     */
    public void setPbList(List items) {
    	if (items == null) {
    		this.getPhonebookList();
    	}
    	else {
    		if (items.size() == 1 && ((PhoneBookEntry)items.get(0)).getStatus() != 0) {
    			this.getPhonebookList();
    		}
    		else {
	    		if (this.getAdapter() == null || this.listAdapter == null) {
	    			this.listAdapter = new PbListAdapter(this, this.context, items);
	    			
	    			this.setOnItemClickListener(new ItemClickListener(this));
	    			
	    			this.listAdapter.setSearchCallback(new SearchCallback(this));
	    			
	    			this.setAdapter(this.listAdapter);
	    		}
	    		else {
	    			this.listAdapter.setItems(items);
	    			this.listAdapter.notifyDataSetChanged();
	    		}
    		}
    	}
    }
}
