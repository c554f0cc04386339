/*
 * Switches MainService to the set named by the current strategy. If that set is not valid, it
 * falls back to the first entry of the set list; if the list is null or empty, it keeps the
 * strategy's set anyway before calling changeSetId.
 */
package app.bootstrap;

import app.log.LogWrapper;
import risk.info.StatusInfo;
import text.StringBuilders;

import java.util.List;

/**
 * @note 策略变化任务
 */
public class StrategyChangeTask implements Runnable {
    public final MainService.StrategyObserver owner;

    public StrategyChangeTask(MainService.StrategyObserver instance) {
        owner = instance;
    }


    @Override
    public void run() {
        MainService manager = owner.mainService;
        LogWrapper.info("Main_MainService", "setListStrategyChange: ");

        StatusInfo changeToSetId = manager.getSetFromStrategy();
        if (!manager.setManager.isSetItemValid(changeToSetId)) {
            List<StatusInfo> setList = manager.setManager.getSetList();

            LogWrapper.info("Main_MainService", "setListStrategyChange: strategy setId is null. ChangeSet from set List.");
            // Example: with an invalid strategy set and a list [A, B], A is chosen; with an empty
            // list, the invalid set stays.
            changeToSetId = (setList != null && setList.size() > 0) ? setList.get(0) : changeToSetId;
        }

        LogWrapper.info("Main_MainService", StringBuilders.of("setListStrategyChange end: setId = ").append(changeToSetId.code).append(", name = ").append(changeToSetId.message).toString());
        manager.changeSetId(changeToSetId);
    }
}
