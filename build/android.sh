#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that maven-dependency-plugin
# copied into target/aars (classes onto target/classes, jars into target/test-libs), then runs
# Debian's aapt to make R for the app and each library package, and the resource file that
# Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-libs" "$t/generated-sources/r" "$t/classes/com/android/tools"
res=(); pkgs=()
r_from_txt() {
  local out="$t/generated-sources/r/${1//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" 'BEGIN { print "package " pkg ";\npublic final class R {" }
    $2 != type { if (type != "") print "}"; type = $2; print "public static final class " type " {" }
    { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "public static " $1 " " $3 " = " v ";" }
    END { if (type != "") print "}"; print "}" }' <(sort -k2,2 -s "$2") > "$out"
}
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && cp "$jar" "$t/test-libs/$name-$(basename "$jar")"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # AndroidX resources clash with support library 28's: their res stays out (see shared notes);
  # their classes still get an R, from R.txt, so that a library view such as ZoomageView loads
  if [[ $pkg == androidx.* ]]; then
    [ -s "$dir/R.txt" ] && r_from_txt "$pkg" "$dir/R.txt"
    continue
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$pkg")
done
for jar in "$t"/test-libs/*.jar; do [ -f "$jar" ] && { unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.brivolor.brivolor
PROPS
