package asia.proxure.keepdatatab.phone;

/**
 * Told by PbImageActivity when it has saved the edited photo to pbImage.png.
 */
public interface PbImageCallback {
	void onImageSaved();
}
