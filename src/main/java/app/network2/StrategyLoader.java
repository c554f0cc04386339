/*
 * Subclass of RequestModels whose constructor ignores the NetworkService it receives.
 */
package app.network2;

import app.network.RequestModels;

public class StrategyLoader extends RequestModels {

    public StrategyLoader(NetworkService lifeChannel) {
    }
}
