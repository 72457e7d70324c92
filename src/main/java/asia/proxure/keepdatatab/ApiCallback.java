/*
 * Callback pair that receives either an ApiResponse result or an integer error code with its
 * message.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

public interface ApiCallback {  
    public void onResult(ApiResponse response);  
    public void onError(int errorCode, String message);
}
