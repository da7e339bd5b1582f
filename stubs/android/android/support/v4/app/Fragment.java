// Stand-in for the support library's Fragment type, for the build alone: ARouter's route processor
// (arouter-compiler 1.5.2) looks this type up by name while it compiles the app's @Route classes (a Gradle
// build's Jetifier renames it to androidx's). The app's fragments are androidx's; nothing uses this one.
// (The support library's own AARs can't join: their resources clash with androidx core's in the aapt run.)
package android.support.v4.app;

public class Fragment {
}
