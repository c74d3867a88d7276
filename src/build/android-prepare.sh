#!/usr/bin/env bash
# Android inputs for the plain-Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}: classes.jar and libs/*.jar
#     into target/classes (main) or target/aar-test-classes (test, put on Surefire's class path)
#  2. Glide 3 with its android.support.v4.app Fragment classes remapped to androidx (remap-classes.py) into target/classes
#  3. Debian aapt: the app's res, then each AAR's res -> R.java for the app and every AAR package, the resource apk
#  4. com/android/tools/test_config.properties, which Robolectric reads
# Environment (set in pom.xml): TARGET BASEDIR APP_PACKAGE FRAMEWORK_RES JAR CLASSES TEST_CLASSES AAR_TEST_CLASSES
set -euo pipefail

AAPT_OUT="$TARGET/aapt"
R_DIR="$TARGET/generated-sources/r"
command -v aapt >/dev/null || { echo "android-prepare: run apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack_jar() { # unpack_jar <jar> <dest dir>
  mkdir -p "$2"
  (cd "$2" && "$JAR" xf "$1")
  rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=()
packages=()
shopt -s nullglob
for scope in main test; do
  [ "$scope" = main ] && classes="$CLASSES" || classes="$AAR_TEST_CLASSES"
  mkdir -p "$classes"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    dir="$TARGET/aar/$scope/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unpack_jar "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && unpack_jar "$dir/classes.jar" "$classes"
    for lib in "$dir"/libs/*.jar; do unpack_jar "$lib" "$classes"; done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
shopt -u nullglob

rm -rf "$TARGET/remap/classes"
unpack_jar "$TARGET/remap/glide-3.7.0.jar" "$TARGET/remap/classes"
python3 "$BASEDIR/src/build/remap-classes.py" "$TARGET/remap/classes" "$CLASSES"

mkdir -p "$AAPT_OUT" "$R_DIR"
cp "$BASEDIR/src/main/AndroidManifest.xml" "$AAPT_OUT/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$AAPT_OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" --extra-packages "$extra" -J "$R_DIR" -F "$AAPT_OUT/resources.ap_"

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$AAPT_OUT/AndroidManifest.xml
android_resource_apk=$AAPT_OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
