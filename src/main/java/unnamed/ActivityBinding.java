/*
 * What an activity hands the plugins that follow it; ActivityBindingImpl is the one kind.
 */
package unnamed;

public interface ActivityBinding {
}
