package asia.proxure.keepdatatab.phone;

/**
 * The share-range list's (PbGroupListViewToCtc) side of OnPbSearchListener: a picked range or
 * department shows its contacts.
 */
public interface OnCtcSearchListener extends OnPbSearchListener {
}
