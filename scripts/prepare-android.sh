#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths, res/ for aapt) and runs Debian's aapt,
# which writes R.java for the app and for each library package and the compiled resources
# (target/resources.ap_) that Robolectric reads. Called by Maven in generate-sources.
set -euo pipefail
base=$1
target=$2
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1: list file, $2: classes folder; prints the unpacked folders
  tr ':' '\n' < "$1" | grep -v '^$' | while read -r aar; do
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar) # group part: two AARs share runtime-1.1.1.aar
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    echo "$dir"
  done
}

main_dirs=$(unpack "$aars/aars.txt" "$target/classes")
all=$(tr ':' '\n' < "$aars/test-aars.txt" | grep -v '^$' || true)
main=$(tr ':' '\n' < "$aars/aars.txt" | grep -v '^$' || true)
grep -vxF -f <(echo "$main") <(echo "$all") | tr '\n' ':' > "$aars/test-only.txt" || true
unpack "$aars/test-only.txt" "$target/test-classes" > /dev/null

res_args=()
packages=()
for dir in $main_dirs; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ralnorix.talk
PROPS
