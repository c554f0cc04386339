/*
 * Main-thread task the controller posts to refresh the diagnosis list: run asks the listener
 * adapter's owner to reload all data, whichever view model was passed in.
 */
package com.tencent.ioa.main.diagnosis.controller;

import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;

import app.ui.providers.DiagnosisListProvider;

public class DiagnosisPostTask implements Runnable
{
    public final DiagnosisController controller;
    
    public DiagnosisPostTask(final DiagnosisController controller, final DiagnosticViewModel diagnosticViewModel) {
        this.controller = controller;
    }
    
    /**
     * Requires listener to be a DiagnosisListProvider.DiagnosisAdapter when this runs.
     */
    @Override
    public void run() {
        ((DiagnosisListProvider.DiagnosisAdapter) controller.listener).owner.loadData();
    }
}
