/*
 * Holds one job's meter readings and labels, and tells a single ChangeListener whenever a setter
 * actually changes a stored value. Each notifying setter compares the old and new values first, so
 * setting the same value again fires nothing. The two pulse setters store without comparing or
 * notifying. The listener is called directly, so a null listener throws NullPointerException on
 * the first real change.
 */
package com.cyridor.common.data.taximeter;

public class TaximeterModel {
    public enum MovingState {
        STANDING_STILL,
        MOVING
    }
    public interface ChangeListener {
        void onModelChange();
    }
    /**
     * Text fields start as empty strings rather than null, so the equality checks in their setters
     * can be called on them from the start.
     */
    private String currency = "";

    private double currentPurchasePulses;
    private double distance = 0;
    private String distanceUnit = "";
    private long fareTimesThousand = 0;
    private long jobId;
    private MovingState movingState = MovingState.STANDING_STILL;
    private String scheduleName = "";
    private String tariffName = "";
    private long timeMillis = 0;
    private double totalPulses;
    private ChangeListener changeListener;

    public TaximeterModel(long jobId, ChangeListener changeListener) {
        this.jobId = jobId;
        this.changeListener = changeListener;
    }

    /**
     * Resets only the readings; currency, distance unit, schedule name, tariff name and job id are
     * kept. Time, fare, distance and moving state each send one notification if they were not
     * already at their reset value, so the listener may be called anywhere from zero to four
     * times.
     */
    public void clear() {
        setTime(0);
        setFare(0);
        setDistance(0);
        // Pulse values are reset silently, with no notification.
        setTotalPulses(0);
        setCurrentPurchasePulses(0);
        setMovingState(MovingState.STANDING_STILL);
    }

    public void setCurrency(String currency) {
        // The comparison ignores case, so changing "eur" to "EUR" is neither stored nor notified.
        if(!this.currency.equalsIgnoreCase(currency)) {
            this.currency = currency;
            notifyChange();
        }
    }

    /**
     * The float is widened to double before it is compared and stored.
     */
    public void setDistance(float distance_m) {
        if(this.distance != distance_m) {
            this.distance = distance_m;
            notifyChange();
        }
    }

    public void setDistanceUnit(String distanceUnit) {
        if(!this.distanceUnit.equals(distanceUnit)) {
            this.distanceUnit = distanceUnit;
            notifyChange();
        }
    }

    public void setFare(long amount_m) {
        if(this.fareTimesThousand != amount_m) {
            this.fareTimesThousand = amount_m;
            notifyChange();
        }
    }

    public void setJobId(long jobId) {
        if(this.jobId != jobId) {
            this.jobId = jobId;
            notifyChange();
        }
    }

    public void setMovingState(MovingState movingState) {
        if(!this.movingState.equals(movingState)) {
            this.movingState = movingState;
            notifyChange();
        }
    }

    public void setScheduleName(String scheduleName) {
        if(!this.scheduleName.equals(scheduleName)) {
            this.scheduleName = scheduleName;
            notifyChange();
        }
    }

    public void setTariffName(String tariffName) {
        if(!this.tariffName.equals(tariffName)) {
            this.tariffName = tariffName;
            notifyChange();
        }
    }

    public void setTime(long time) {
        if(timeMillis != time) {
            this.timeMillis = time;
            notifyChange();
        }
    }

    private void notifyChange() {
        changeListener.onModelChange();
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentPurchasePulses() {
        return currentPurchasePulses;
    }

    public double getDistance() {
        return distance;
    }
    public String getDistanceUnit() {
        return distanceUnit;
    }

    public long getFareTimesThousand() {
        return fareTimesThousand;
    }

    public long getJobId() {
        return jobId;
    }

    public MovingState getMovingState() {
        return movingState;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getTariffName() {
        return tariffName;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public double getTotalPulses() {
        return totalPulses;
    }

    /**
     * Unlike the other setters, this one stores without comparing and without calling the
     * listener. A view refreshed through the listener sees the new pulses only after some other
     * setter reports a change.
     */
    public void setCurrentPurchasePulses(double currentPurchasePulses) {
        this.currentPurchasePulses = currentPurchasePulses;
    }

    public void setTotalPulses(double totalPulses) {
        this.totalPulses = totalPulses;
    }
}
