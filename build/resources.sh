#!/usr/bin/env bash
# Links the app's resources and those of the AAR libraries with Debian's aapt2 (packages aapt and
# android-framework-res) and unpacks the AARs' classes next to the app's own. Called by Maven in
# generate-sources with the build directory; writes R.java for the app, com.cyterix.baseui and each
# library package, the resource APK (with src/main/assets) and the test_config.properties through
# which Robolectric loads that APK.
set -euo pipefail
out=$1
here=$(cd "$(dirname "$0")/.." && pwd)
work=$out/aapt
mkdir -p "$work/flat" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
packages=com.cyterix.baseui
overlays=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  lib=$work/lib/$name
  if [ ! -d "$lib" ]; then
    mkdir -p "$lib" && unzip -qo "$aar" -d "$lib"
    if [ -f "$lib/classes.jar" ]; then unzip -qo "$lib/classes.jar" -d "$out/classes"; fi
  fi
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    [ -f "$work/flat/$name.zip" ] || aapt2 compile --dir "$lib/res" -o "$work/flat/$name.zip"
    overlays+=(-R "$work/flat/$name.zip")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  fi
done
rm -f "$work/flat/app.zip"
aapt2 compile --dir "$here/src/main/res" -o "$work/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$here/src/main/AndroidManifest.xml" \
  -A "$here/src/main/assets" "${overlays[@]}" -R "$work/flat/app.zip" --auto-add-overlay \
  --extra-packages "$packages" --java "$out/generated-sources/r" -o "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.cyterix.appbase
PROPS
