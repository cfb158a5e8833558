/*
 * Holds one reservation: its id and time, the employee id and name, display text, two status codes
 * with start flags, several booking and arrival flags, a completion rate, member fields and two
 * more ints. Primitive fields read as 0 or false until they are set. IsConfrimArrive is a boxed
 * Boolean that stays null until set, so unboxing it before then throws NullPointerException. No
 * accessor validates or converts a value.
 */
package com.zalvotix.bean;

/// <summary>
/// 员工预约信息
/// </summary>
public class Reve {
    private String reservationId;
    private String reservationTime;
    /**
     * The employee id is an int here, while reservationId and memberId are strings.
     */
    private int EmployeeId;
    private String Text;
    private boolean isStart;
    /**
     * FirstStatus and TwoStatus sit beside the isStart and isTwoStart flags, but each is stored on
     * its own and nothing links a status to its flag.
     */
    private int FirstStatus;
    private int TwoStatus;
    private boolean IsAppoint;
    private boolean IsCanReserve;
    private boolean isTwoStart;
    private boolean IsCanvs;
    private String employeeName;
    /**
     * Boxed, so null is a third state apart from true and false.
     */
    private Boolean IsConfrimArrive;
    /**
     * No range is checked when this is set.
     */
    private int consumeCompleteRate;
    private int memberNoState;
    private String  memberId;
    private String  memberMark;
    /**
     * restype and sourceUserId are ints that start at 0, so an unset value cannot be told apart
     * from a real 0.
     */
    private int restype;
    private int sourceUserId;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int value) {
        this.EmployeeId = value;
    }


    public String getText() {
        return this.Text;
    }

    public void setText(String value) {
        this.Text = value;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public int getFirstStatus() {
        return FirstStatus;
    }

    public void setFirstStatus(int value) {
        this.FirstStatus = value;
    }


    public int getTwoStatus() {
        return TwoStatus;
    }

    public void setTwoStatus(int value) {
        this.TwoStatus = value;
    }

    /**
     * The boolean accessors drop the Is prefix, so isAppoint, isCanReserve and isCanvs read
     * IsAppoint, IsCanReserve and IsCanvs.
     */
    public boolean isAppoint() {
        return IsAppoint;
    }

    public void setAppoint(boolean value) {
        this.IsAppoint = value;
    }

    public boolean isCanReserve() {
        return IsCanReserve;
    }

    public void setCanReserve(boolean value) {
        this.IsCanReserve = value;
    }


    public boolean isTwoStart() {
        return isTwoStart;
    }

    public void setTwoStart(boolean twoStart) {
        isTwoStart = twoStart;
    }

    public boolean isCanvs() {
        return IsCanvs;
    }

    public void setCanvs(boolean value) {
        this.IsCanvs = value;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * Returns the boxed field, which is null if setConfrimArrive was never called.
     */
    public Boolean getConfrimArrive() {
        return IsConfrimArrive;
    }

    public void setConfrimArrive(Boolean ConfrimArrive) {
        this.IsConfrimArrive = ConfrimArrive;
    }

    public int getConsumeCompleteRate() {
        return consumeCompleteRate;
    }

    public void setConsumeCompleteRate(int consumeCompleteRate) {
        this.consumeCompleteRate = consumeCompleteRate;
    }

    public int getMemberNoState() {
        return memberNoState;
    }

    public void setMemberNoState(int memberNoState) {
        this.memberNoState = memberNoState;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberMark() {
        return memberMark;
    }

    public void setMemberMark(String memberMark) {
        this.memberMark = memberMark;
    }

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public int getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(int sourceUserId) {
        this.sourceUserId = sourceUserId;
    }
}
