#!/bin/sh
# Unpacks the support library AARs onto the class path and lets aapt make R and the resource apk.
set -e
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/unpacked
RES=""
PKGS=""
for scope in compile test; do
  [ -d $T/aar/$scope ] || continue
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    dir=$T/aar/unpacked/$(basename "$aar" .aar)
    unzip -qou "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qou "$dir/classes.jar" -d $out
    [ $scope = test ] && continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES="$RES -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      PKGS="$PKGS${PKGS:+:}$pkg"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
