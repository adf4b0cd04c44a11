/*
 * Combines two inputs and reports them to registered listeners. Angle callbacks from
 * OrientationEventListener are snapped to 0, 90, 180 or 270, and listeners are told only when that
 * snapped value changes. Each rotation vector sensor event is turned into a pitch angle in degrees
 * and sent to listeners every time. enable and disable start and stop both inputs together.
 */
package io.velsavio.capture.sdk.feature.camera.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class OrientationSensor extends OrientationEventListener implements SensorEventListener {
    static final String TAG = OrientationSensor.class.getSimpleName();

    private final SensorManager sensorManager;
    public final Sensor rotationVectorSensor;
    private final float[] rotationMatrix = new float[16];

    private List<Listener> listeners = new ArrayList<>();

    /**
     * Last raw angle received in degrees, 0 to 359, kept even when it does not snap to a right
     * angle.
     */
    int orientation = 0;

    /**
     * Last snapped orientation reported to listeners; starts from the constructor's iSig and is
     * reset to unknown by addListener.
     */
    private int significantOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;


    public OrientationSensor(Context context, int iSig) {
        super(context, SensorManager.SENSOR_DELAY_UI);

        significantOrientation = iSig;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a rotation vector sensor.
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // initialize the rotation matrix to identity
        rotationMatrix[ 0] = 1;
        rotationMatrix[ 4] = 1;
        rotationMatrix[ 8] = 1;
        rotationMatrix[12] = 1;
    }

    @Override
    public void disable() {
        super.disable();
        // Unregisters this object from every sensor it was registered with on the manager.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void enable() {
        super.enable();
        // The sampling period is given in microseconds, so 10000 asks for an event about every 10
        // ms.
        sensorManager.registerListener(this, rotationVectorSensor, 10000);
    }


    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation;

        // Unknown readings change neither the raw nor the snapped orientation.
        if(orientation == OrientationSensor.ORIENTATION_UNKNOWN)
            return;

        this.orientation = orientation;

        // snap to 0/90/180/270 only close to those angles, otherwise unknown
        newOrientation = 0;
        // Only angles within 25 degrees of a right angle snap; 30 stays unknown and notifies
        // nobody, while 10 or 340 gives 0 and 100 gives 90.
        if( orientation <= 335 && orientation > 25 )
            newOrientation = OrientationSensor.ORIENTATION_UNKNOWN;
        if( orientation > 65 && orientation <= 115 )
            newOrientation = 90;
        if( orientation > 155 && orientation <= 205)
            newOrientation = 180;
        if( orientation > 245 && orientation <= 295)
            newOrientation = 270;

        // Skips unknown results and repeats, so listeners hear only real changes, with the
        // previous snapped value as oldOrientation.
        if (significantOrientation != newOrientation && newOrientation > OrientationSensor.ORIENTATION_UNKNOWN) {
            int oldOrientation = significantOrientation;
            significantOrientation = newOrientation;

            String.format(
                ".onSignificantOrientationChanged() - Orientation changed [new=%d, old=%d]",
                newOrientation, oldOrientation
            );

            // Listeners are called in the order they were added.
            for(int i = 0; i<listeners.size(); i++)
                listeners.get(i).onSignificantOrientationChanged(newOrientation, oldOrientation);
        }
    }

    public final void addListener(Listener listener) {
        listeners.add(listener);
        // Resetting to unknown makes the next snapped reading notify every listener, including the
        // new one, even if the orientation has not changed.
        significantOrientation = OrientationSensor.ORIENTATION_UNKNOWN;
    }

    public final void removeListener(Listener listener) {
        // Removes the first listener equal to the given one; an absent listener leaves the list
        // unchanged.
        listeners.remove(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // convert the rotation-vector to a 4x4 matrix.
            try {
                SensorManager.getRotationMatrixFromVector(
                        rotationMatrix , event.values);
            }
            catch (IllegalArgumentException e) {
                // retry with only the first three components of the rotation-vector
                float[] truncatedRotationVector = {
                    event.values[0], event.values[1], event.values[2]
                };

                SensorManager.getRotationMatrixFromVector(
                    rotationMatrix , truncatedRotationVector
                );
            }

            float[] angles = new float[3];
            // getOrientation fills azimuth, pitch and roll in radians; pitch lies between -π/2 and
            // π/2, so the value sent lies between -90 and 90 degrees.
            SensorManager.getOrientation(rotationMatrix, angles);

            double PITCH =  angles[1]; // in radians

            PITCH = Math.toDegrees(PITCH);

            // Sent on every sensor event with no change threshold, at the rate requested in
            // enable.
            for(int i = 0; i<listeners.size(); i++)
                listeners.get(i).onPitchChanged(PITCH);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}


    public interface Listener {
        void onSignificantOrientationChanged(int newOrientation, int oldOrientation);

        void onPitchChanged(double pitch);
    }
}
