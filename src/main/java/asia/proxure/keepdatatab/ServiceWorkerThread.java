/*
 * Thread that calls OfflineService.reset once when run; the stored service is not read.
 */
package asia.proxure.keepdatatab;

class ServiceWorkerThread extends Thread {
    final OfflineService service;

    ServiceWorkerThread(final OfflineService offlineService) {
        this.service = offlineService;
    }

    @Override
    public void run() {
        OfflineService.reset();
    }
}
