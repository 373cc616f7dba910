#!/usr/bin/env bash
# Does what Maven alone can't for an Android app: fetches the AARs named in build/aars.xml, merges
# their classes into target/aar-classes.jar (a system dependency of pom.xml), and links the app's
# resources with theirs through Debian's aapt into target/resources.ap_ and the R classes, which
# Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
A=$PWD/target/aar
x() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }  # unpacks archive $1 into folder $2
if [ ! -f target/aar-classes.jar ] || [ build/aars.xml -nt target/aar-classes.jar ]; then
  rm -rf "$A" && mkdir -p "$A/classes"
  mvn -q -B -f build/aars.xml dependency:copy-dependencies -DoutputDirectory="$A" \
    -Dmdep.stripVersion=true -Dmdep.prependGroupId=true
  for f in "$A"/*.jar; do x "$f" "$A/classes"; done
  for f in "$A"/*.aar; do
    x "$f" "${f%.aar}"
    [ -f "${f%.aar}/classes.jar" ] && x "${f%.aar}/classes.jar" "$A/classes"
  done
  rm -rf "$A/classes/META-INF"
  jar cf target/aar-classes.jar -C "$A/classes" .
fi
res=() pkgs=cymevia.internalad
for d in "$A"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=cymevia.ovpnserver
PROPS
