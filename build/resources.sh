#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes, res/ and manifests kept per AAR), runs
# Debian's aapt to make R (package com.ten.cyzj) and the resource APK, moves anim to its pinned type
# id (build/swap_type_ids.py), and writes the config that
# tells Robolectric where they are. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "resources.sh: needs aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools

unpack() { # aar, classes dir
  local aar=$1 out=$2 name tmp
  name=$(basename "$aar" .aar)
  tmp=$(mktemp -d)
  if [ -f "$T/aar-res/$name/.done" ]; then
    # a stand-in's class that the compiler removed as stale brings the library's back
    unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null && unzip -q -n "$tmp/classes.jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || true
    rm -rf "$tmp"; return 0
  fi
  unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$out" -x 'META-INF/*'
  # Kotlin finds top-level functions and extensions (viewModelScope, lifecycleScope) by these
  [ -f "$tmp/classes.jar" ] && { unzip -q -o "$tmp/classes.jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
  mkdir -p "$T/aar-res/$name"
  cp "$tmp/AndroidManifest.xml" "$T/aar-res/$name/"
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    cp -r "$tmp/res" "$T/aar-res/$name/res"
    # aapt v1 does not take the short <id name="x"/> form
    find "$T/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    # nor a format on a framework attribute declared again, nor an @id/ named before its @+id/
    find "$T/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$T/aar-res/$name/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$T/aar-res/$name/.done"
  rm -rf "$tmp"
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-classes; done

args=() pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar-res/$(basename "$a" .aar)
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# The app's own modules name their R classes by their packages: the same ids under those names.
pkgs+=(com.zennoria.meeting.call res com.melvenix.client)
stamp=$T/aapt.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml $T/aars -newer "$stamp" | head -1)" ] || [ ! -f $T/resources.ap_ ]; then
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$FW" -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
  python3 build/swap_type_ids.py $T/resources.ap_ $T/generated-sources/r
  touch "$stamp"
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ten.cyzj
P
