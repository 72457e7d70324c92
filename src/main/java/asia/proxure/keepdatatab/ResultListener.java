/*
 * Single callback receiving the final ApiResponse of a controller save flow.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

public interface ResultListener {  
    public void onResult(ApiResponse response);
}
