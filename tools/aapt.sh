#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy put in target/aar-files (classes into target/aar-classes, res/ for aapt),
# makes R (app + every AAR package) and the resource apk with Debian's aapt, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
args=() pkgs=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$T/aar-classes" 2>/dev/null; done
    # aapt v1 does not know <id name="x"/> (lifecycle/savedstate): rewrite it in the unpacked copy
    [ -d "$d/res" ] && grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
  fi
  case "$f" in *aar-files/monitor-*|*aar-files/espresso-*|*aar-files/support-compat-*) continue;; esac  # test-only / classes only
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
app_pkgs=com.bravinor.horizontal.lib.ui:com.bravinor.horizontal.lib.com:com.bravinor.horizontal.lib.util:com.bravinor.horizontal.lib.voice
extra=$(IFS=:; echo "$app_pkgs:${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bravinor.horizontal
PROPS
