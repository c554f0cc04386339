/*
 * Empty ScopeMarker implementation whose use is restricted to the same library.
 */
package runner;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LibraryScopeMarker implements ScopeMarker {
}
