/*
 * Declares callback contracts for a chain of steps. A nested element type and the manager each
 * report success with an outcome plus extra key-value results, or failure with an outcome plus an
 * error message.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic.chain;

import java.util.HashMap;

public interface IChainManager {
    interface IChainElement {
        void successfulCompletion(String outcome, HashMap<String, String> appendOutcome);
        void failedCompleteon(String outcome, String errorMessage);
    }

    void onSuccessfulCompletion(String outcome, HashMap<String, String> appendOutcome);
    void onFailedCompleteon(String outcome, String errorMessage);

}
