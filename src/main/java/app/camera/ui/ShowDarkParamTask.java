/*
 * Shows the given parameter through the owner's showError, prefixed with a fixed dark-environment
 * label, when run.
 */
package app.camera.ui;

public final class ShowDarkParamTask implements Runnable {

    public final ScanController owner;
    public final String param;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        String str = this.param;
        scanController.showError("暗环境参数:" + str);
    }

    public ShowDarkParamTask(ScanController owner, String param) {
        this.owner = owner;
        this.param = param;
    }
}
