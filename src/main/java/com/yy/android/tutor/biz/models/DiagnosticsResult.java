/*
 * A plain holder for four connectivity check results, one per endpoint, each false until a setter
 * records a passed check.
 */
package com.yy.android.tutor.biz.models;

public class DiagnosticsResult {
    /**
     * Nothing here computes these flags; callers set them and read them back through the matching
     * accessors.
     */
    private boolean tutorBs2Connectivity = false;

    private boolean edu100Bs2Connectivity = false;

    private boolean wbRecordBs2Connectivity = false;

    private boolean audioRecordBs2Connectivity = false;

    public boolean isTutorBs2Connectivity() {
        return tutorBs2Connectivity;
    }

    public void setTutorBs2Connectivity(boolean tutorBs2Connectivity) {
        this.tutorBs2Connectivity = tutorBs2Connectivity;
    }

    public boolean isEdu100Bs2Connectivity() {
        return edu100Bs2Connectivity;
    }

    public void setEdu100Bs2Connectivity(boolean edu100Bs2Connectivity) {
        this.edu100Bs2Connectivity = edu100Bs2Connectivity;
    }

    public boolean isWbRecordBs2Connectivity() {
        return wbRecordBs2Connectivity;
    }

    public void setWbRecordBs2Connectivity(boolean wbRecordBs2Connectivity) {
        this.wbRecordBs2Connectivity = wbRecordBs2Connectivity;
    }

    public boolean isAudioRecordBs2Connectivity() {
        return audioRecordBs2Connectivity;
    }

    public void setAudioRecordBs2Connectivity(boolean audioRecordBs2Connectivity) {
        this.audioRecordBs2Connectivity = audioRecordBs2Connectivity;
    }
}
