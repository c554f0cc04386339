package app.moduleconfig;

/**
 * Configuration a module may hand to the framework through AppCallbacks.getConfig(); the app
 * state module supplies none.
 */
public class ModuleConfig {
}
