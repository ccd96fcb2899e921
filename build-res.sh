#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the classes of the AARs that
# maven-dependency-plugin copied to target/aar/{main,test} beside the project's own classes,
# then links src/main/res with the AARs' resources through Debian's aapt, writing R.java for
# shop.sstm.platform and for each AAR's package, and the resource table target/app.ap_ that
# Robolectric loads. Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=() pkgs=()
for scope in main test; do
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  mkdir -p "$out"
  for a in "$t"/aar/"$scope"/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ "$scope" = main ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt (unlike aapt2) knows no <id> tag: write it as an item of type id; and its
    # framework-res (API 29) has no android:lStar (API 31), so styleables drop it
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
mkdir -p "$t/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$1" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/app.ap_"
