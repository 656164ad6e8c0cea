#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, gathers their classes in target/aar-classes
# and makes R with Debian's aapt (final ids) from the app's resources and the AARs' resources.
set -euo pipefail
T=target
mkdir -p $T/aar-classes $T/generated-sources/r
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "../$name.aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd $T/aar-classes && jar xf "../../$j")
    done
  fi
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  [ -d "$dir/assets" ] && mkdir -p $T/assets && cp -r "$dir/assets/." $T/assets/
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/aar-classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d $T/assets ] && ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" "${ASSETS[@]}" -F $T/street.ap_
# the sources hold their own Manifest (permission names); aapt's copy would be a second one
rm -f $T/generated-sources/r/com/seltanex/street/Manifest.java
