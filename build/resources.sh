#!/usr/bin/env bash
# Makes the Android resource table and the R classes of com.torlero.songdate and com.torlero, with the
# ids that src/main/java/com/torlero/songdate/R.java gives; puts the support library classes into the
# class folder and writes the test_config.properties by which Robolectric finds manifest and resources.
# Usage: build/resources.sh <build folder>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
gen=$out/generated-res
rdir=$out/generated-sources/r
mkdir -p "$gen/values" "$rdir" "$out/classes" "$out/test-config/com/android/tools"
python3 "$root/build/public_ids.py" "$root/src/main/java/com/torlero/songdate/R.java" "$root/src/main/res" "$gen/values"
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -S "$gen" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$rdir" --extra-packages com.torlero
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -p "$aar" classes.jar > "$out/aar/${name%-*}.jar"
  [ "${name%-*}" = monitor ] || unzip -qo "$out/aar/${name%-*}.jar" -d "$out/classes"
done
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.torlero.songdate
PROPS
