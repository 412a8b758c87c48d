package nl.fenralix.debug.model;

/**
 * Settings for DebugUtils.init, which ignores them; nothing else uses it.
 */
public class Config {
}
