package asia.proxure.keepdatatab.phone;

/**
 * The same for the share-range list shown instead of the groups in CTC sessions: a picked range
 * or department filters the contacts by share range.
 */
class PbGroupCtcSearchListener extends PbGroupSearchListener implements OnCtcSearchListener {
	PbGroupCtcSearchListener(PhonebookActivity activity) {
		super(activity);
	}
}
