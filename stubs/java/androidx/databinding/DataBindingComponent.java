// Stand-in for androidx.databinding.DataBindingComponent, the interface the data-binding compiler
// (part of the Android Gradle plugin, which this build does not run) writes for an app. The OLD-1
// binding classes name it as the type of their component argument; no binding adapter of theirs
// asks the component for anything, so it declares no members.
package androidx.databinding;

public interface DataBindingComponent {
}
