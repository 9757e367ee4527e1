#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars.txt) onto the class path and compiles the app's
# resources with theirs through Debian's aapt, writing R for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
frameworkRes=$1
out=target; aarDir=$out/aar; gen=$out/generated-sources/r
rm -rf "$aarDir" "$gen"; mkdir -p "$aarDir" "$gen" "$out/classes"
resArgs=(); packages=()
IFS=":" read -ra aars < "$out/aars.txt" || true
for aar in "${aars[@]}"; do
  dir=$aarDir/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    resArgs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resArgs[@]}" \
  -A src/main/assets -I "$frameworkRes" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
