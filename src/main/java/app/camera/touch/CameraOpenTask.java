package app.camera.touch;

/**
 * A {@link Runnable} for opening the device camera.
 */
public class CameraOpenTask implements Runnable {

    public final Camera2Helper camera;

    public CameraOpenTask(Camera2Helper camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        // Runs the full open sequence on whichever thread executes this task.
        Camera2Helper.openCamera(camera);
    }
}
