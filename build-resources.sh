#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and
# generates R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=() packages=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test parts): classes only.
mkdir -p "$out/test-classes"
for aar in "$out"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$out/test-aar/classes.jar" && unzip -qo "$out/test-aar/classes.jar" -d "$out/test-classes"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk "${extra[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
